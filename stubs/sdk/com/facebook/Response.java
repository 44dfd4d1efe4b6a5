// Stand-in for the Facebook SDK 3.x class of this name: the project uses it as a type only. Here
// it carries nothing; the Request stand-in hands an empty one to its callback.
package com.facebook;

public class Response {

	Response() {
	}
}
