// Stand-in for the Facebook SDK 3.x class of this name: the project only passes null for it, so
// it has no members.
package com.facebook;

public abstract class TokenCachingStrategy {
}
