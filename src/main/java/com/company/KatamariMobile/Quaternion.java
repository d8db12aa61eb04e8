/*
 * Represents rotations as unit quaternions in 8.8 fixed point, with x, y and z in slots 0 to 2 and
 * w in slot 3. A quaternion can be built from an axis and angle, combined with another by
 * multiplication, and turned into a 4x4 matrix. The axis constructor and multiply both end with
 * normalize, which divides by length(). That path calls into the GameCanvas held in world, so
 * world must be set before it runs.
 */
package com.company.KatamariMobile;

// Components are 8.8 fixed point, 256 being 1.0.
public class Quaternion
{
	/**
	 * Supplies sampleCurve, sampleCurveOffset and fixedSqrt. The no-argument constructor leaves it
	 * null, so assign or another constructor must set it before length, normalize or multiply are
	 * called.
	 */
	public GameCanvas world;

	public int[] components = new int[4];

	public Quaternion()
	{
		components[0] = 0;
		components[1] = 0;
		components[2] = 0;
		components[3] = 256;
	}

	public Quaternion(GameCanvas world)
	{
		this.world = world;
		components[0] = 0;
		components[1] = 0;
		components[2] = 0;
		components[3] = 256;
	}

	public Quaternion(GameCanvas world, Vector3 axis, int angle)
	{
		this.world = world;
		// Works on half the angle, as an axis-angle quaternion does. The axis part is scaled by
		// one curve sample and w takes the offset sample, each shifted right by 6.
		int halfAngle = angle >> 1;
		int scale = this.world.sampleCurve(halfAngle) >> 6;
		axis.normalize();
		this.components[3] = this.world.sampleCurveOffset(halfAngle) >> 6;
		// An axis component times scale is on the 16.16 scale, and shifting right by 8 returns it
		// to 8.8.
		this.components[0] = (axis.v[0] * scale) >> 8;
		this.components[1] = (axis.v[1] * scale) >> 8;
		this.components[2] = (scale * axis.v[2]) >> 8;
		// Renormalizes to absorb the rounding lost in the shifts above.
		this.normalize();
	}

	public static void noOp()
	{
	}

	public void assign(Quaternion other)
	{
		this.components[0] = other.components[0];
		this.components[1] = other.components[1];
		this.components[2] = other.components[2];
		this.components[3] = other.components[3];
		this.world = other.world;
	}

	/**
	 * Fills the first 16 entries of matrix, so the caller must supply at least 16. The 3x3
	 * rotation goes in entries 0-2, 4-6 and 8-10 on the 8.8 scale. Every other entry is zero
	 * except entry 15, which is set to 1. Example: components (0, 0, 181, 181) give zz = wz = 127,
	 * so entry 0 = 256 - 254 = 2, entry 1 = 254 and entry 4 = -254.
	 */
	public void toMatrix(int[] matrix)
	{
		for (int i = 0; i < 16; i++) {
			matrix[i] = 0;
		}
		matrix[15] = 1;
		// Each pairwise product is on the 16.16 scale and is shifted back to 8.8. The left shifts
		// below supply the factor of 2 in the rotation formula.
		int xx = (this.components[0] * this.components[0]) >> 8;
		int yy = (this.components[1] * this.components[1]) >> 8;
		int zz = (this.components[2] * this.components[2]) >> 8;
		int xy = (this.components[0] * this.components[1]) >> 8;
		int xz = (this.components[0] * this.components[2]) >> 8;
		int yz = (this.components[1] * this.components[2]) >> 8;
		int wx = (this.components[3] * this.components[0]) >> 8;
		int wy = (this.components[3] * this.components[1]) >> 8;
		int wz = (this.components[3] * this.components[2]) >> 8;
		matrix[0] = 256 - ((yy + zz) << 1);
		matrix[1] = (xy + wz) << 1;
		matrix[2] = (xz - wy) << 1;
		matrix[4] = (xy - wz) << 1;
		matrix[5] = 256 - ((zz + xx) << 1);
		matrix[6] = (yz + wx) << 1;
		matrix[8] = (xz + wy) << 1;
		matrix[9] = (yz - wx) << 1;
		matrix[10] = 256 - ((xx + yy) << 1);
	}

	public int length()
	{
		// The sum of squares is on the 16.16 scale, so the identity gives 65536. Components far
		// outside the 8.8 range overflow this int.
		int lengthSq = this.components[0] * this.components[0] + this.components[1] * this.components[1] + this.components[2] * this.components[2] + this.components[3] * this.components[3];
		return this.world.fixedSqrt(lengthSq) >> 8;
	}

	/**
	 * Replaces this with the Hamilton product this times other, with this on the left, so the
	 * order of operands matters. Example: if this is the identity (w = 256), product x = 256 *
	 * other.x, and shifting right by 8 gives other.x back.
	 */
	public void multiply(Quaternion other)
	{
		// Serves only as scratch storage, so all four sums read the original components of this.
		Quaternion product = new Quaternion(this.world);
		product.components[0] = this.components[3] * other.components[0] + this.components[0] * other.components[3] + this.components[1] * other.components[2] - this.components[2] * other.components[1];
		product.components[1] = this.components[3] * other.components[1] - this.components[0] * other.components[2] + this.components[1] * other.components[3] + this.components[2] * other.components[0];
		product.components[2] = this.components[3] * other.components[2] + this.components[0] * other.components[1] - this.components[1] * other.components[0] + this.components[2] * other.components[3];
		product.components[3] = this.components[3] * other.components[3] - this.components[0] * other.components[0] - this.components[1] * other.components[1] - this.components[2] * other.components[2];
		this.components[0] = (product.components[0] >> 8);
		this.components[1] = (product.components[1] >> 8);
		this.components[2] = (product.components[2] >> 8);
		this.components[3] = (product.components[3] >> 8);
		this.normalize();
	}

	public void normalize()
	{
		int i = this.length();
		// A zero length, such as when every component has truncated to 0, resets the quaternion to
		// identity instead of dividing by zero.
		if (i == 0)
		{
			this.components[0] = 0;
			this.components[1] = 0;
			this.components[2] = 0;
			this.components[3] = 256;
		}
		else
		{
			// Shifting left by 8 before dividing by the length keeps the quotient on the 8.8
			// scale.
			this.components[0] = (this.components[0] << 8) / i;
			this.components[1] = (this.components[1] << 8) / i;
			this.components[2] = (this.components[2] << 8) / i;
			this.components[3] = (this.components[3] << 8) / i;
		}
	}

	/**
	 * Negates only the vector part, which for a unit quaternion gives the inverse rotation.
	 */
	public void conjugate()
	{
		this.components[0] = (-this.components[0]);
		this.components[1] = (-this.components[1]);
		this.components[2] = (-this.components[2]);
	}
}
