package com.soltelor.hiroad.event;

/**
 * A reply asked for on the comment at an adapter position; type 1 replies to that comment.
 */
public class ReplyEvent {

	private final int position;
	private final int type;

	public ReplyEvent(int position, int type) {
		this.position = position;
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}
}
