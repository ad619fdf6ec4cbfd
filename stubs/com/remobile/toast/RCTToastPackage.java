/* Stand-in for the toast package of React Native: its Java needs the real React Native bridge. */
package com.remobile.toast;

import com.facebook.react.shell.MainReactPackage;

public class RCTToastPackage extends MainReactPackage {
}
