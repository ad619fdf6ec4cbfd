/* Stand-in for the RongCloud IM SDK, which is served nowhere: a voice message. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
