// Stand-in for a Braze in-app message button; only its type is used here.
package com.braze.models.inappmessage;

public class MessageButton {
}
