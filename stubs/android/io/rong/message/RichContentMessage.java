// Stand-in for the RongCloud IM SDK (not served; its cloud cannot be reached): a text-and-link
// message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
