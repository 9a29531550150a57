// Stand-in for the BrightRoll ads SDK's Ad class: a plain stand-in for local runs. The app only declares
// fields of this type, so it has no members.
package com.brightroll.androidsdk;

public class Ad {
}
