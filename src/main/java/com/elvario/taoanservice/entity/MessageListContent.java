/*
 * Response envelope that adds a message-list payload to the fields it inherits from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class MessageListContent extends ErrorModel {

    private MessageListData data;

    public MessageListData getData() {
        return data;
    }

    public void setData(MessageListData data) {
        this.data = data;
    }
}
