/*
 * Response envelope that adds a message-count payload to the fields it inherits from ErrorModel.
 */
package com.elvario.taoanservice.entity;

public class MessageCountContent extends ErrorModel {

    private MessageCountData data;


    public MessageCountData getData() {
        return data;
    }

    public void setData(MessageCountData data) {
        this.data = data;
    }


}
