/*
 * Common base for world objects: each holds its world, an identifying name, a position vector, a
 * bounding rectangle and two optional textures, while subclasses decide how create builds the
 * geometry and what update does each frame. Position and bounds stay null until create runs.
 */
package com.privelor.squidrun.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.world.World;

public abstract class Entity {
	protected Rectangle bounds;
	protected Vector2 position;
	public Texture texture;
	public Texture textureBG;
	protected World world;	
	public EntityID name;
	
	protected Entity(World _world, EntityID _name) {
		world = _world;
		name = _name;
	}
		
	public abstract void create(float _x, float _y, float _width, float _height);
	public abstract void update();
	public void dispose() {}

	public Vector2 getPosition() {
		return position;
	}
	
	public void setPosition(Vector2 _position) {
		position = _position;
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Only resizes; x and y keep the values create gave them, and calling this before create
	 * throws a NullPointerException because bounds is still null.
	 */
	public void setBounds(float _width, float _height) {
		bounds.setWidth(_width);
		bounds.setHeight(_height);
	}
	
	public void setTexture(Texture _texture) {
		texture = _texture;
	}

	public Texture getTexture() {
		return texture;
	}
	
	public void setBGTexture(Texture _texture) {
		textureBG = _texture;
	}

	public Texture getBGTexture() {
		return textureBG;
	}

	public enum EntityID {
		NONE, PLAYER, TEXT, SHADOW, BRANCH, COIN, GROUND, ROCK, SCENERY, HAIR_PIECE, HAT, MONOCLE, COMB, SPEED, WAISTCOAT;

		/**
		 * Matches the exact constant name, case-sensitively, so "coin" gives NONE while "COIN"
		 * gives COIN; unknown text gives NONE and a null value throws from equals.
		 */
		public static EntityID fromString(String value) {
			for (EntityID type : EntityID.values()) {
				if (value.equals(type.toString()))
						return type;
				}
			return NONE;
		}
	}
}
