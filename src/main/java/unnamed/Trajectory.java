/*
 * Moves a worm or object through the level using fixed-point values whose low 12 bits are
 * fractions, 4096 being one unit. Callers add forces, then call step or stepCollide. Each turns
 * force / mass into velocity, clamps it, and advances in unit-length sub-steps tested against the
 * bit mask GameScene.collisionMask. step handles climbing, landing and falling states, while
 * stepCollide bounces or stops by kind. Neither clears the force, so clearForce decides whether it
 * persists. The static scratch vector holds each sub-step's candidate position and is shared by
 * all instances.
 */
package unnamed;

public final class Trajectory {

	private GameContext context;
	public int mass;
	public Vector2 position = new Vector2();
	public Vector2 velocity = new Vector2();
	public Vector2 force = new Vector2();

	private static Vector2 scratch = new Vector2();

	public Trajectory(GameCanvas canvas, GameContext context, int x, int y, int mass) {
		this.context = context;
		this.mass = mass;
		this.position.x = x;
		this.position.y = y;
	}

	public final void reset(int x, int y, int mass) {
		this.mass = mass;
		this.position.x = x;
		this.position.y = y;
		this.velocity.x = 0;
		this.velocity.y = 0;
		this.force.x = 0;
		this.force.y = 0;
	}

	public final void addForce(Vector2 delta) {
		this.force.x += delta.x;
		this.force.y += delta.y;
	}

	public final void addForce(int dx, int dy) {
		this.force.x += dx;
		this.force.y += dy;
	}

	public final void clearForce() {
		this.force.x = 0;
		this.force.y = 0;
	}

	public final void step(Worm worm, int delta) {
		// mass is a divisor here, so it must be nonzero.
		this.velocity.x += FixedMath.mul(FixedMath.div(this.force.x, this.mass), delta);
		this.velocity.y += FixedMath.mul(FixedMath.div(this.force.y, this.mass), delta);
		// Velocity is clamped to 400 units on each axis (1638400 = 400 << 12). Position x is
		// clamped to -200..968 units and y to at least -200, with no upper limit on y.
		if(this.velocity.x > 1638400) {
			this.velocity.x = 1638400;
		}

		if(this.velocity.y > 1638400) {
			this.velocity.y = 1638400;
		}

		if(this.velocity.x < -1638400) {
			this.velocity.x = -1638400;
		}

		if(this.velocity.y < -1638400) {
			this.velocity.y = -1638400;
		}

		if(this.position.x > 3964928) {
			this.position.x = 3964928;
		}

		if(this.position.x < -819200) {
			this.position.x = -819200;
		}

		if(this.position.y < -819200) {
			this.position.y = -819200;
		}

		int steps = 0;
		// The sub-step count is the whole part of speed times delta; below one unit the loop does
		// not run and the position stays put, though velocity has changed.
		int distance = FixedMath.mul(this.velocity.length(), delta);
		scratch.x = 0;
		scratch.y = 0;
		int column = 0;
		int row = 0;
		int bit = 0;
		// Move in unit-length sub-steps, testing the collision mask after each one.
		for(steps = distance >> 12; steps > 0; --steps) {
			scratch.set(this.position);
			scratch.x += FixedMath.div(FixedMath.mul(this.velocity.x, delta), distance);
			scratch.y += FixedMath.div(FixedMath.mul(this.velocity.y, delta), distance);
			// A mask cell spans two units: x = 100 << 12 gives cell 50, word 1, bit 18. A cell of
			// -3 yields word 0 but bit -3, so the bit range test catches negatives that truncating
			// division hides.
			column = scratch.x >> 12 >> 1;
			row = scratch.y >> 12 >> 1;
			bit = (scratch.x >> 12 >> 1) - 32 * (column / 32);
			column /= 32;
			// Flag 128 marks out of range, and the mask tests below are skipped while it is set.
			if(row < 0 || row >= 192 || column < 0 || column >= 12 || bit < 0 || bit >= 32) {
				worm.flags |= 128;
			} else {
				worm.flags &= ~128;
			}

			worm.flags &= ~4194304;

			// The horizontal move is tried alone at the old height before the vertical one, so
			// walls and floors are resolved separately.
			scratch.set(this.position);
			if(this.velocity.x >> 12 != 0) {
				scratch.x += FixedMath.div(FixedMath.mul(this.velocity.x, delta), distance);
				column = (scratch.x >> 12 >> 1) / 32;
				row = scratch.y >> 12 >> 1;
				bit = (scratch.x >> 12 >> 1) - 32 * column;
				if((worm.flags & 128) != 128 && row > 0 && (GameScene.collisionMask[row][column] & 1 << bit) == 1 << bit) {
					worm.flags |= 4;
					if(row > 3) {
						// Climb small steps of up to three rows, otherwise bounce off the wall.
						if((GameScene.collisionMask[row - 1][column] & 1 << bit) != 1 << bit) {
							// A one-row step lifts by 3 units and keeps the speed. Two or three
							// rows lift by 5 or 7 units and reflect vx scaled by restitution.
							// Taller walls set flag 4194304 and undo the x move.
							scratch.y -= 12288;
						} else if((GameScene.collisionMask[row - 2][column] & 1 << bit) != 1 << bit) {
							this.velocity.x = -FixedMath.mul(worm.restitution, this.velocity.x);
							scratch.y -= 20480;
						} else if((GameScene.collisionMask[row - 3][column] & 1 << bit) != 1 << bit) {
							this.velocity.x = -FixedMath.mul(worm.restitution, this.velocity.x);
							scratch.y -= 28672;
						} else {
							worm.flags |= 4194304;
							this.velocity.x = -FixedMath.mul(worm.restitution, this.velocity.x);
							scratch.x = this.position.x;
						}
					} else {
						// Rows 1 to 3 cannot look three rows up, so the object bounces and undoes
						// the x move.
						this.velocity.x = -FixedMath.mul(worm.restitution, this.velocity.x);
						scratch.x = this.position.x;
					}
				}
			}

			if(this.velocity.y >> 12 < 0) {
				scratch.y += FixedMath.div(FixedMath.mul(this.velocity.y, delta), distance);
				column = (scratch.x >> 12 >> 1) / 32;
				row = scratch.y >> 12 >> 1;
				bit = (scratch.x >> 12 >> 1) - 32 * column;
				if((worm.flags & 128) != 128) {
					if((GameScene.collisionMask[row][column] & 1 << bit) == 1 << bit) {
						this.velocity.y = -FixedMath.mul(worm.restitution, this.velocity.y);
						scratch.y = this.position.y;
					} else {
						worm.flags &= ~2;
					}
				}
			} else {
				scratch.y += FixedMath.div(FixedMath.mul(this.velocity.y, delta), distance);
				column = (scratch.x >> 12 >> 1) / 32;
				row = scratch.y >> 12 >> 1;
				bit = (scratch.x >> 12 >> 1) - 32 * column;
				if((worm.flags & 128) != 128) {
					if((GameScene.collisionMask[row][column] & 1 << bit) == 1 << bit) {
						// A landing at 180 units or more, unless flag 2 or 2097152 is set, shifts
						// worm.x back by vy / 16 units. It then sets state 8 when |vx| is under 10
						// units, or state 9 with flag 65536 otherwise.
						if(this.velocity.y >> 12 >= 180) {
							if((worm.flags & 2) != 2 && (worm.flags & 2097152) != 2097152) {
								worm.x -= (this.velocity.y >> 12) / 16;
								if(this.velocity.x < 40960 && this.velocity.x > -40960) {
									this.velocity.y = 0;
									this.velocity.x = 0;
									worm.setState(8);
								} else {
									worm.flags |= 65536;
									worm.setState(9);
								}
							}
						} else if((worm.flags & 512) == 512) {
							worm.flags |= 2;
							worm.flags |= 65536;
							worm.setState(9);
						}

						worm.flags |= 2;
						worm.flags |= 4;
						this.velocity.y = 0;
						scratch.y = this.position.y;
						// While flag 65536 is set, vx above 1 unit decays by GameContext.damping
						// each sub-step and snaps to 0 within 2 units. At 1 unit or less it stops,
						// clears 65536 and sets state 0.
						if((worm.flags & 65536) == 65536) {
							if(this.velocity.x > 4096) {
								this.velocity.x = FixedMath.mul(this.velocity.x, GameContext.damping);
								if(this.velocity.x <= 8192) {
									this.velocity.x = 0;
								}
							} else if(this.velocity.x < -4096) {
								this.velocity.x = FixedMath.mul(this.velocity.x, GameContext.damping);
								if(this.velocity.x >= -8192) {
									this.velocity.x = 0;
								}
							} else {
								this.velocity.x = 0;
								worm.flags |= 2;
								worm.flags &= ~65536;
								worm.setState(0);
							}
						} else {
							this.velocity.x = 0;
						}
					} else if((worm.flags & 2097152) != 2097152) {
						worm.flags &= ~2;
						if(worm.mode != 7 && worm.mode != 3) {
							if(worm.mode == 1) {
								this.velocity.x = 0;
							}

							if(this.velocity.y >> 12 > 80) {
								if(this.velocity.y >> 12 >= 180) {
									worm.setState(7);
								} else if(worm.mode != 6) {
									worm.setState(6);
								}
							}
						}
					}
				}
			}

			this.position.set(scratch);
			if(this.velocity.x >> 12 > 50 || this.velocity.x >> 12 < -50) {
				worm.flags &= ~2;
			}
		}

	}

	public final void stepCollide(Worm worm, int delta) {
		this.velocity.x += FixedMath.mul(FixedMath.div(this.force.x, this.mass), delta);
		this.velocity.y += FixedMath.mul(FixedMath.div(this.force.y, this.mass), delta);
		if(this.velocity.x > 1638400) {
			this.velocity.x = 1638400;
		}

		if(this.velocity.y > 1638400) {
			this.velocity.y = 1638400;
		}

		if(this.velocity.x < -1638400) {
			this.velocity.x = -1638400;
		}

		if(this.velocity.y < -1638400) {
			this.velocity.y = -1638400;
		}

		if(this.position.x > 3964928) {
			this.position.x = 3964928;
		}

		if(this.position.x < -819200) {
			this.position.x = -819200;
		}

		if(this.position.y < -819200) {
			this.position.y = -819200;
		}

		int steps = 0;
		int distance = FixedMath.mul(this.velocity.length(), delta);
		scratch.x = 0;
		scratch.y = 0;
		int column = 0;
		int row = 0;
		int bit = 0;
		for(steps = distance >> 12; steps > 0; --steps) {
			scratch.set(this.position);
			scratch.x += FixedMath.div(FixedMath.mul(this.velocity.x, delta), distance);
			scratch.y += FixedMath.div(FixedMath.mul(this.velocity.y, delta), distance);
			column = scratch.x >> 12 >> 1;
			row = scratch.y >> 12 >> 1;
			bit = (scratch.x >> 12 >> 1) - 32 * (column / 32);
			column /= 32;
			if(row < 0 || row >= 192 || column < 0 || column >= 12 || bit < 0 || bit >= 32) {
				worm.flags |= 128;
				if(worm.kind == 32) {
					worm.setState(10);
				}
			} else {
				worm.flags &= ~128;
			}

			// Unlike step, every contact test here uses the cell of the full diagonal move
			// computed above.
			if(this.velocity.x >> 12 != 0 && (worm.flags & 128) != 128 && (GameScene.collisionMask[row][column] & 1 << bit) == 1 << bit) {
				worm.flags |= 4;
				// Subtype 6 and kinds 12, 18 and 30 bounce with restitution and may unlock an
				// achievement; kind 32 goes to state 1; others stop on that axis. The move on that
				// axis is then undone.
				if(worm.subtype == 6 || worm.kind == 12 || worm.kind == 18 || worm.kind == 30) {
					this.velocity.x = -FixedMath.mul(worm.restitution, this.velocity.x);
					unlockAchievement(this.context, worm.kind, this.velocity.y);
				} else if(worm.kind == 32) {
					worm.setState(1);
				} else {
					this.velocity.x = 0;
				}

				scratch.x = this.position.x;
			}

			if(this.velocity.y >> 12 < 0) {
				if((worm.flags & 128) != 128 && (GameScene.collisionMask[row][column] & 1 << bit) == 1 << bit) {
					worm.flags |= 4;
					if(worm.subtype == 6 || worm.kind == 12 || worm.kind == 18 || worm.kind == 30) {
						this.velocity.y = -FixedMath.mul(worm.restitution, this.velocity.y);
						unlockAchievement(this.context, worm.kind, this.velocity.y);
					} else if(worm.kind == 32) {
						worm.setState(1);
					} else {
						this.velocity.y = 0;
					}

					scratch.y = this.position.y;
				}
			} else if((worm.flags & 128) != 128 && (GameScene.collisionMask[row][column] & 1 << bit) == 1 << bit) {
				worm.flags |= 4;
				if(worm.subtype == 6 || worm.kind == 12 || worm.kind == 18 || worm.kind == 30) {
					this.velocity.y = -FixedMath.mul(worm.restitution, this.velocity.y);
					// A bounce that leaves under 5 units of vertical speed comes to rest and sets
					// flag 2.
					if(this.velocity.y < 20480 && this.velocity.y > -20480) {
						this.velocity.y = 0;
						this.velocity.x = 0;
						worm.flags |= 2;
					} else if(worm.kind == 32) {
						worm.setState(1);
					} else {
						unlockAchievement(this.context, worm.kind, this.velocity.y);
					}
				} else {
					worm.flags |= 2;
					this.velocity.y = 0;
				}

				scratch.y = this.position.y;
			}

			this.position.set(scratch);
		}

	}

	/**
	 * Acts only when achievements are enabled and the vertical speed passed in is nonzero. It
	 * unlocks id 6 for kind 18, id 10 for kind 15 unless 10 or 9 is held, and id 5 for kinds 14
	 * and 16. Kinds 14 to 16 reach here only through subtype 6.
	 */
	private static void unlockAchievement(GameContext context, int kind, int verticalSpeed) {
		if(GameContext.achievementsEnabled) {
			if(verticalSpeed != 0) {
				if(kind == 18) {
					if(!context.achievements.isUnlocked(6)) {
						context.achievements.unlock(6);
						return;
					}
				} else if(kind == 15) {
					if(!context.achievements.isUnlocked(10) && !context.achievements.isUnlocked(9)) {
						context.achievements.unlock(10);
						return;
					}
				} else if((kind == 14 || kind == 16) && !context.achievements.isUnlocked(5)) {
					context.achievements.unlock(5);
					return;
				}
			}

		}
	}
}
