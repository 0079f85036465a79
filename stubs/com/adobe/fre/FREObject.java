// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value handed to or from a function.
package com.adobe.fre;

public class FREObject {
}
