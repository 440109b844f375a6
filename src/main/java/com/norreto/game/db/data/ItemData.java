/*
 * Mutable holder for one caught titan, with a getter and setter per field. PrefDAO writes each
 * field to JSON and reads it back, so a new field must be added to both saveMyroomData and
 * getMyroomData or it is lost on reload.
 */
package com.norreto.game.db.data;

/**
 * A titan that was caught: what the room shows until its dead time.
 */
public class ItemData {
	private int itemId;
	/**
	 * removeMyroomData finds a titan by this value.
	 */
	private long createTime;
	private long deadTime;
	private int rare;
	private float speed;
	private int targetSpeed;
	private int hp;
	private float size;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(long deadTime) {
		this.deadTime = deadTime;
	}

	public int getRare() {
		return rare;
	}

	public void setRare(int rare) {
		this.rare = rare;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getTargetSpeed() {
		return targetSpeed;
	}

	public void setTargetSpeed(int targetSpeed) {
		this.targetSpeed = targetSpeed;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}
}
