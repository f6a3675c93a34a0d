/*
 * STAND-IN for the phone's SMS: MicroEmulator's own sms:// connection is empty. This class takes
 * its place on the classpath (before microemu-jsr-120) and prints the number and the text of each
 * message sent instead of sending it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		Text message = new Text();
		message.setAddress(address);
		return message;
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no messages come in");
	}

	public void send(Message message) throws IOException {
		String number = message.getAddress().substring("sms://".length());
		System.out.println("SMS to " + number + ": " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}

	private static class Text implements TextMessage {

		private String address, text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
