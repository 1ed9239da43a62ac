/*
 * Base message holding an id, a MessageType and a Command. The constructor is protected, so only
 * subclasses and same-package code create instances.
 */
package com.cydalin.mobilego.daemon.cmd.command;

public class DefaultMessage implements Message2 {

	protected String id;
	protected MessageType type;
	protected Command command;
	protected String rawType;

	protected DefaultMessage() {
		super();
	}

	@Override
	public MessageType getType() {
		return this.type;
	}

	public void setType(MessageType type) {
		this.type = type;
		this.rawType = null;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	/**
	 * Needs the exact lowercase constant name, such as "get". "GET" is kept as rawType and leaves
	 * the previous type unchanged.
	 */
	public void setRawType(String name) {
		if (name != null) {
			try {
				setType(MessageType.valueOf(name));
			} catch (RuntimeException ex) {
				// unknown type names are kept as raw text
				this.rawType = name;
			}
		}
	}

	@Override
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public Command getCommand() {
		return this.command;
	}
}
