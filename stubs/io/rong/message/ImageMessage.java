/* Stand-in for the RongCloud IM SDK, which is served nowhere: an image message. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
