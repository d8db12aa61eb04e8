/*
 * Integer 3-vector in fixed point with 8 fractional bits, where 256 stands for 1.0, as normalize
 * shows. The GameCanvas owner supplies curve samples and a square root. rotate2D, transform and
 * normalize write their results back into v, and intermediate values stay in the public fields.
 */
package com.company.KatamariMobile;

public class Vector3 {

	public int[] v = new int[3];
	public int lengthSq = 0;
	public int length = 0;
	public int cos = 0;
	public int sin = 0;
	public int rx = 0;
	public int ry = 0;
	public int rz = 0;
	public GameCanvas owner;
	
	public Vector3(GameCanvas owner) {
		this.owner = owner;
	}

	public Vector3(GameCanvas owner, int v0, int v1, int v2) {
		v[0] = v0;
		v[1] = v1;
		v[2] = v2;
		this.owner = owner;
	}
	
	public Vector3() {}

	public static void reset() {
	}

	/**
	 * Rotates in the x-y plane and leaves z unchanged; the owner's samples are shifted down 6 bits
	 * and each product 8 bits. Example: if the shifted cos is 256 and sin is 0, v stays the same.
	 */
	public void rotate2D(int angle) {
		cos = (owner.sampleCurveOffset(angle)) >> 6;
		sin = (owner.sampleCurve(angle)) >> 6;
	    rx = (cos * v[0] + sin * (v[1] * -1)) >> 8;
		ry = (sin * v[0] + cos * v[1]) >> 8;
		v[0] = rx;
		v[1] = ry;
	}

	public void copyFrom(Vector3 other) {
		v[0] = other.v[0];
		v[1] = other.v[1];
		v[2] = other.v[2];
		owner = other.owner;
	}
	
	/**
	 * Multiplies v as a row by the matrix with rows four entries apart, using entries 0-2, 4-6 and
	 * 8-10; the temporaries keep later components from reading updated ones.
	 */
	public void transform(int[] matrix) {
		rx = (v[0] * matrix[0] + v[1] * matrix[4] + v[2] * matrix[8]) >> 8;
		ry = (v[0] * matrix[1] + v[1] * matrix[5] + v[2] * matrix[9]) >> 8;
		rz = (v[0] * matrix[2] + v[1] * matrix[6] + v[2] * matrix[10]) >> 8;
		v[0] = rx;
		v[1] = ry;
		v[2] = rz;
	}

	/**
	 * The sum of squares must fit in an int, so components must stay below about 26754 in
	 * magnitude. lengthSq ends up holding the owner's fixedSqrt result, not the square, and 8 bits
	 * are dropped from it.
	 */
	public int length() {
		lengthSq = (v[0]*v[0]+v[1]*v[1]+v[2]*v[2]);
	    lengthSq = (owner.fixedSqrt(lengthSq));
		return lengthSq >> 8;
	}

	/**
	 * The product of two 8-bit fixed values, so the result carries 16 fractional bits.
	 */
	public int dot(Vector3 other) {
	    return v[0]*other.v[0]+v[1]*other.v[1]+v[2]*other.v[2];
	}

	/**
	 * A zero length sets v to (256, 0, 0) instead of dividing by zero; otherwise each component is
	 * scaled by 256/length. Example: (768, 0, 0) with a length of 768 becomes (256, 0, 0). The
	 * length before scaling is returned.
	 */
	public int normalize() {
		length = length();
		if (length == 0) {
			v[0] = 256;
			v[1] = 0;
			v[2] = 0;
		} 
		else {
			v[0] = (v[0] << 8) / length;
			v[1] = (v[1] << 8) / length;
			v[2] = (v[2] << 8) / length;
		}
	    return length;
	}

}
