package com.velrodex.sms.emoji6;

import java.util.Random;

/**
 * Provides useful math related functions
 */
public final class MathUtils
{
	//--------------------------------------
	// CLASS PROPERTIES
	//--------------------------------------

	private static final Random random = new Random();
	/**
	 * π/180 and 180/π as floats. 90 * DEG_TO_RAD ≈ 1.5707963 and π * RAD_TO_DEG ≈ 180.
	 */
	private static final float DEG_TO_RAD = 0.017453292F;
	private static final float RAD_TO_DEG = 57.295784F;

	//--------------------------------------
	// CONSTRUCTOR
	//--------------------------------------

	private MathUtils() {

	}

// --------------------------------------------------------------------------------
//
// PUBLIC STATIC METHODS
//
// --------------------------------------------------------------------------------

    /**
     * Returns {@code base} raised to the power of {@code exponent}.
     *
     * @param base The base of the operation
     * @param exponent The exponent of the operation
     * @return {@code base} to the power of {@code exponent}
     */
	public static float pow( float base, float exponent ) {
		// The double result is narrowed to float, so values beyond the float range become
		// infinity.
		return (float) Math.pow( base, exponent );
	}

    /**
     * Returns the argument in degree converted to radians.
     *
     * @param degrees the argument in degrees
     * @return the argument converted to radians
     */
	public static float toRadians( float degrees ) {
		return degrees * DEG_TO_RAD;
	}

    /**
     * Returns a pseudorandom value between 0 and {@code maxValue}.
     * @param maxValue The exclusive maximum for the operation
     * @return random value between 0 and {@code maxValue}
     */
	public static float randomFloat( float maxValue ) {
		// The range is [0, maxValue). A negative maxValue gives (maxValue, 0].
		return maxValue * random.nextFloat();
	}

    /**
     * Returns a pseudorandom value between {@code minValue} and {@code maxValue}.
     * @param minValue The inclusive minimum for the operation
     * @param maxValue The exclusive maximum for the operation
     * @return random value between {@code minValue} and {@code maxValue}
     */
	public static float randomFloat( float minValue, float maxValue )
	{
		// An empty or inverted range returns minValue instead of a random value.
		if( minValue >= maxValue ) { return minValue; }

		return minValue + ( random.nextFloat() * ( maxValue - minValue ) );
	}

    /**
     * Returns a pseudorandom value between 0 and {@code maxValue}.
     * @param maxValue The exclusive maximum for the operation
     * @return random value between 0 and {@code maxValue}
     */
    public static int randomInt( int maxValue )
    {
        // The cast truncates toward zero, so randomInt(10) gives 0 to 9.
        return (int) ( maxValue * random.nextFloat() );
    }

    /**
     * Returns a pseudorandom value between {@code minValue} and {@code maxValue}.
     * @param minValue The inclusive minimum for the operation
     * @param maxValue The exclusive maximum for the operation
     * @return random value between {@code minValue} and {@code maxValue}
     */
	public static int randomInt( int minValue, int maxValue )
	{
		if( minValue >= maxValue ) { return minValue; }

		// randomInt(3, 7) gives 3, 4, 5 or 6.
		return (int) ( minValue + ( random.nextFloat() * ( maxValue - minValue ) ) );
	}

    /**
     * Sets the seed of this random number generator using a single long seed.
     *
     * @param seed a single long seed
     */
	public static void setSeed( long seed ) {
		// The generator is shared by every method here, so seeding makes all later random results
		// repeatable.
		random.setSeed( seed );
	}

    /**
     * Returns the square of a number
     *
     * @param a number to square
     * @return {@code a}<sup>2</sup>
     */
	public static float square( float a ) {
		return a * a;
	}

	/**
	 * Returns the trigonometric tangent of an angle.
	 *
	 * @param a an angle, in radians.
	 * @return the tangent of the argument.
	 */
	public static float tan( float a ) {
		return (float) Math.tan( a );
	}

    /**
     * Returns the absolute value of a float
     *
     * @param a number to determine absolute value
     * @return absolute value of {@code a}
     */
	public static float abs( float a )
	{
		// -0.0 comes back as 0.0, and NaN stays NaN.
		return a > 0 ? a : -a;
	}

    /**
     * Returns the arc cosine of a float
     *
     * @param a number to determine arc cosine
     * @return arc cosine of {@code a}
     */
	public static float acos( float a ) {
		return (float) Math.acos( a );
	}

    /**
     * Returns the arc sine of a float
     *
     * @param a number to determine arc sine
     * @return arc sine of {@code a}
     */
	public static float asin( float a ) {
		return (float) Math.asin( a );
	}

    /**
     * Returns the arc tangent of a float
     *
     * @param a number to determine arc tangent
     * @return arc tangent of {@code a}
     */
	public static float atan( float a ) {
		return (float) Math.atan( a );
	}

    /**
     * Returns the angle <i>theta</i> from the conversion of rectangular coordinates
     * ( {@code x}, {@code y}) to polar coordinates (r, <i>theta</i>).
     *
     * @param y the ordinate coordinate
     * @param x the abscissa coordinate
     * @return the <i>theta</i> component of the point (<i>r</i>, <i>theta</i>) in polar coordinates that
     * corresponds to the point ({@code x}, {@code y}) in Cartesian coordinates.
     */
	public static float atan2( float y, float x ) {
		return (float) Math.atan2( y, x );
	}

    /**
     * Returns {@code v} such that it is bound by {@code min} and {@code max}. This is
     * equivalent to {@code min( max( v, min ), max )}.
     *
     * @param v value to clamp
     * @param min minimum bound
     * @param max maximum bound
     * @return clamped value
     */
	public static float clamp( float v, float min, float max )
	{
		// Assumes min <= max. With inverted bounds the min check is made first and wins.
		if( v < min ) {
			return min;
		}
		else if( v > max ) {
			return max;
		}
		else {
			return v;
		}
	}

    /**
     * Returns {@code v} such that it is bound by {@code min} and {@code max}. This is
     * equivalent to {@code min( max( v, min ), max )}.
     *
     * @param v value to clamp
     * @param min minimum bound
     * @param max maximum bound
     * @return clamped value
     */
    public static int clamp( int v, int min, int max )
    {
        // Same rule as the float version: min <= max is assumed, and the min check wins.
        if( v < min ) {
            return min;
        }
        else if( v > max ) {
            return max;
        }
        else {
            return v;
        }
    }

    /**
     * Returns {@code v} such that it is bound by {@code min} and {@code max}. This is
     * equivalent to {@code min( max( v, min ), max )}.
     *
     * @param v value to clamp
     * @param min minimum bound
     * @param max maximum bound
     * @return clamped value
     */
    public static long clamp( long v, long min, long max )
    {
        // Same rule as the float version: min <= max is assumed, and the min check wins.
        if( v < min ) {
            return min;
        }
        else if( v > max ) {
            return max;
        }
        else {
            return v;
        }
    }

    /**
     * Converts an angle measured in radians to an approximately equivalent angle
     * measured in degrees.
     *
     * @param a an angle, in radians
     * @return the measurement of the angle {@code a} in degrees
     */
	public static float toDegrees( float a ) {
		return a * RAD_TO_DEG;
	}

    /**
     * Returns the Euclidean distance between two points, ( {@code x1}, {@code y1})
     * and ( {@code x2}, {@code y2}).
     *
     * @param x1 x-value of point one
     * @param y1 y-value of point one
     * @param x2 x-value of point two
     * @param y2 y-value of point two
     * @return the Euclidean distance between points
     * ( {@code x1}, {@code y1}) and ( {@code x2}, {@code y2})
     */
	public static float distance( float x1, float y1, float x2, float y2 )
	{
		float x = x2 - x1;
		float y = y2 - y1;

		// Squares are summed in float, so coordinate differences beyond about 1.8e19 overflow to
		// infinity.
		return (float) Math.sqrt( ( x * x ) + ( y * y ) );
	}

	/**
	 * Returns the Euclidean distance between two points, ( {@code x1}, {@code y1}, {@code z1})
	 * and ( {@code x2}, {@code y2}, {@code z2}).
	 *
	 * @param x1 x-value of point one
	 * @param y1 y-value of point one
	 * @param z1 z-value of point one
	 * @param x2 x-value of point two
	 * @param y2 y-value of point two
	 * @param z2 z-value of point two
	 * @return the Euclidean distance between points
	 * ( {@code x1}, {@code y1}, {@code z1}) and ( {@code x2}, {@code y2}, {@code z2})
	 */
	public static float distance( float x1, float y1, float z1, float x2, float y2, float z2 )
	{
		final float x = x2 - x1;
		final float y = y2 - y1;
		final float z = z2 - z1;
		// The same float overflow applies here, with three squared terms.
		return (float) Math.sqrt( ( x * x ) + ( y * y ) + ( z * z ) );
	}

    /**
     * Returns Euler's number {@code e} raised to the power of a float value.
     *
     * @param v the exponent to raise {@code e} to
     * @return the value {@code e}<sup>{@code v}</sup>
     */
	public static float exp( float v ) {
		return (float) Math.exp( v );
	}

    /**
     * Linearly interpolate between {@code start} and {@code stop}.
     *
     * @param start start of the interpolation range
     * @param stop end of the interpolation range
     * @param amt the amount to interpolate between the two values
     * @return linearly interpolated value between {@code start} and {@code stop}
     */
	public static float lerp( float start, float stop, float amt )
	{
		// amt 0 gives start and 1 gives stop. Values outside [0, 1] extrapolate, e.g. lerp(10, 20,
		// 0.25) = 12.5.
		return start + ( stop - start ) * amt;
	}

    /**
     * Returns the natural logarithm of a float.
     *
     * @param v number to take natural logarithm of
     * @return the natural logarithm of v
     */
	public static float log( float v ) {
		// 0 gives negative infinity and negative inputs give NaN.
		return (float) Math.log( v );
	}

    /**
     * Returns the Euclidean length {@code sqrt(x*x + y*y)}.
     *
     * @param x x component
     * @param y y component
     * @return Euclidean length, sqrt(x*x + y*y)
     */
	public static float hypot( float x, float y ) {
		// Summed in float without rescaling, so components beyond about 1.8e19 overflow to
		// infinity.
		return (float) Math.sqrt( ( x * x ) + ( y * y ) );
	}

	/**
	 * Returns the Euclidean length {@code sqrt(x*x + y*y + z*z)}.
	 *
	 * @param x x component
	 * @param y y component
	 * @param z z component
	 * @return Euclidean length, sqrt(x*x + y*y + z*z)
	 */
	public static float hypot( float x, float y, float z ) {
		return (float) Math.sqrt( ( x * x ) + ( y * y ) + ( z * z ) );
	}

    /**
     * Returns {@code y0 + (y1 - y0) * ((x - x0) / (x1 - x0))}.
     *
     * @param x0 x value zero
     * @param x1 x value one
     * @param y0 y value zero
     * @param y1 y value one
     * @param x value to test
     * @return extrapolated value of {@code x}
     */
	public static float extrapolate( float x0, float x1, float y0, float y1, float x )
	{
		return y0 + ( y1 - y0 ) * ( ( x - x0 ) / ( x1 - x0 ) );
	}

    /**
     * Returns the larger out of two values
     * @param a first value
     * @param b second value
     * @return the larger out of the two values
     */
	public static float max( float a, float b ) {
		return a > b ? a : b;
	}

    /**
     * Returns the largest of three values
     * @param a first value
     * @param b second value
     * @param c third value
     * @return the largest of the three values
     */
	public static float median( float a, float b, float c )
	{
		// Returns the largest value: a when it beats both, otherwise the larger of b and c.
		if( a > b )	{
			if( a > c ) {
				return a;
			}
		} else if( b > c ) {
			return b;
		}

		return c;
	}

    /**
     * Returns the larger out of two values
     * @param a first value
     * @param b second value
     * @return the larger out of the two values
     */
	public static float max( int a, int b ) {
		// The int result is widened to float, so values above 2^24 may lose precision.
		return a > b ? a : b;
	}

    /**
     * Returns the largest of three values
     * @param a first value
     * @param b second value
     * @param c third value
     * @return the largest of the three values
     */
	public static float median( int a, int b, int c )
	{
		// Returns the largest of the three, not the middle one.
		if( a > b )	{
			return a > c ? a : c;
		} else {
			return b > c ? b : c;
		}
	}

    /**
     * Returns the smaller out of two values
     * @param a first value
     * @param b second value
     * @return the smaller out of the two values
     */
	public static float min( float a, float b ) {
		return a < b ? a : b;
	}

    /**
     * Returns the smallest of three values
     * @param a first value
     * @param b second value
     * @param c third value
     * @return the smallest of the three values
     */
	public static float median2( float a, float b, float c )
	{
		// Returns the smallest value: a when it is below both, otherwise the smaller of b and c.
		if( a < b )	{
			if( a < c ) {
				return a;
			}
		} else if( b < c ) {
			return b;
		}

		return c;
	}

    /**
     * Returns the smaller out of two values
     * @param a first value
     * @param b second value
     * @return the smaller out of the two values
     */
	public static float min( int a, int b ) {
		return a < b ? a : b;
	}

    /**
     * Returns the smallest of three values
     * @param a first value
     * @param b second value
     * @param c third value
     * @return the smallest of the three values
     */
	public static float median2( int a, int b, int c )
	{
		// Returns the smallest of the three, not the middle one.
		if( a < b )	{
			return a < c ? a : c;
		} else {
			return b < c ? b : c;
		}
	}

    /**
     * Linearly interpolates and extrapolates a {@code in} value in the range of
     * ({@code start}, {@code end}) to the range (0.0, 1.0)
     *
     * @param start start of the interpolation range
     * @param end end of the interpolation range
     * @param in value to normalize
     * @return ({@code in}-{@code start})/({@code end}-{@code start})
     */
	public static float normalize( float start, float end, float in ) {
		// Inverse of lerp: normalize(10, 20, 12.5) = 0.25. Equal start and end divide by zero and
		// give infinity or NaN.
		return (in - start) / (end - start);
	}
}
