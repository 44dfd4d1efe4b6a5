// Stand-in for the Google Play services exception of this name: the project only catches it. It
// is never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
