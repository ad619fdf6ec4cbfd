/* Stand-in for react-native-device-info's package: its Java needs the real React Native bridge. */
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
