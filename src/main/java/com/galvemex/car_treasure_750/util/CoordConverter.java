/*
 * Converts map coordinates between three systems and builds a short base-34 location code.
 * wgs_gcj_encrypts and transform apply the same polynomial-and-sine offset to a WGS-84 point
 * inside a fixed latitude/longitude box. The first returns a MapPoint, and the second writes into
 * a caller-supplied array. bd_google_encrypt and google_bd_encrypt move between GCJ-02 and BD-09
 * with a small polar perturbation. KCodeToZeroPoint encodes offsets from 40 N, 105 E through
 * ConvertTo34System.
 */
package com.galvemex.car_treasure_750.util;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class CoordConverter {
	/**
	 * The digit alphabet is '0'-'9' followed by the lowercase letters except 'l' and 'o', 34
	 * characters in all.
	 */
	private static final String KCODE_CHARS = "0123456789abcdefghijkmnpqrstuvwxyz";
	private static final int KLD_KCODE_SYSTEM = 34;
	private static final int KCODE_MAX_LENGTH = 4;
	/**
	 * This value is below 34^4 = 1,336,336, so it fits in KCODE_MAX_LENGTH base-34 digits.
	 */
	private static final int KCODE_X_Y_MAX_NEGATIVE = 1260000;
	private static final double KCODE_CENTER_LAT = 40.0;
	private static final double KCODE_CENTER_LON = 105.0;
	private final static double pi = 3.14159265358979324;
	private final static double x_pi = pi * 3000.0 / 180.0;
	/**
	 * The ellipsoid's semi-major axis in metres and its squared eccentricity; they turn the metric
	 * offset into degrees.
	 */
	private final static double semiMajorAxis = 6378245.0;
	private final static double eccentricitySquared = 0.00669342162296594323;

	/**
	 * Subtracts the 0.0065 / 0.006 offset, so the input is treated as BD-09 and the result as
	 * GCJ-02.
	 */
	public static MapPoint bd_google_encrypt(double bd_lat, double bd_lon) {

		MapPoint mapPoint = new MapPoint();

		// Removes the fixed shift first, then subtracts, in polar form, the radius and angle
		// perturbations that google_bd_encrypt adds.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = sqrt(x * x + y * y) - 0.00002 * sin(y * x_pi);
		double theta = atan2(y, x) - 0.000003 * cos(x * x_pi);
		mapPoint.setLng(z * cos(theta));
		mapPoint.setLat(z * sin(theta));

		return mapPoint;
	}

	public static MapPoint google_bd_encrypt(double gg_lat, double gg_lon) {

		MapPoint mapPoint = new MapPoint();

		// Adds a radius perturbation driven by latitude and an angle perturbation driven by
		// longitude, then the fixed shift of 0.0065 in longitude and 0.006 in latitude.
		// bd_google_encrypt undoes this approximately.
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002
				* Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003
				* Math.cos(x * x_pi);
		mapPoint.setLng(z * Math.cos(theta) + 0.0065);
		mapPoint.setLat(z * Math.sin(theta) + 0.006);

		return mapPoint;
	}

	public static MapPoint wgs_gcj_encrypts(double wgLat, double wgLon) {
		MapPoint mapPoint = new MapPoint();
		if (outOfChina(wgLat, wgLon)) {
			mapPoint.setLat(wgLat);
			mapPoint.setLng(wgLon);
			return mapPoint;
		}
		// The offset polynomials take offsets from 105 E and 35 N, not from the 40 N centre used
		// by the location code.
		double dLat = transformLat(wgLon - KCODE_CENTER_LON, wgLat - 35.0);
		double dLon = transformLon(wgLon - KCODE_CENTER_LON, wgLat - 35.0);
		double radLat = wgLat / 180.0 * pi;
		// magic is 1 - e²·sin²(lat). The latitude shift is divided by the meridian radius a(1 -
		// e²)/magic^1.5, and the longitude shift by the parallel radius a·cos(lat)/sqrt(magic).
		// Both are then converted to degrees through 180/pi.
		double magic = sin(radLat);
		magic = 1 - eccentricitySquared * magic * magic;
		double sqrtMagic = sqrt(magic);
		dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * pi);
		mapPoint.setLat(wgLat + dLat);
		mapPoint.setLng(wgLon + dLon);
		return mapPoint;
	}

	private static boolean ConvertTo34System2(int nDegree, byte szBuff[],
			boolean nIsMinus) {
		byte abyHex[] = KCODE_CHARS.getBytes();
		int nIndex = 0;
		do {
			byte bt = (byte) (nDegree % KLD_KCODE_SYSTEM);
			nDegree = nDegree / KLD_KCODE_SYSTEM;
			for (int i = 0; i < KLD_KCODE_SYSTEM; i++) {

				if (bt == abyHex[i]) {
					szBuff[nIndex] = abyHex[i];
					nIndex++;
					if (1 == nIndex && nIsMinus == true) {
						szBuff[0] -= 1;

					}
					break;
				}
			}

		} while (nDegree > 0);
		return true;
	}

	private static boolean ConvertTo34System(int nDegree, byte szBuff[],
			boolean nIsMinus) {
		// Writes base-34 digits into szBuff least significant first and stops once the quotient is
		// zero, so 0 still writes one '0'. nDegree must be below 1,336,336 for the digits to fit
		// in the 4-byte buffers.
		int nIndex = 0;
		do {
			byte bt = (byte) (nDegree % KLD_KCODE_SYSTEM);

			nDegree /= KLD_KCODE_SYSTEM;

			// Maps 0-9 to '0'-'9', 10-20 to 'a'-'k', 21-22 to 'm'-'n' and 23-33 to 'p'-'z', which
			// matches KCODE_CHARS.
			if (bt <= 9) {
				szBuff[nIndex] = (byte) (bt + 48);
			}

			else if (bt >= 10 && bt <= 20) {
				szBuff[nIndex] = (byte) (bt - 10 + 97);
			} else if (bt >= 21 && bt <= 22) {
				szBuff[nIndex] = (byte) (bt - 21 + 109);
			} else if (bt >= 23 && bt <= 33) {
				szBuff[nIndex] = (byte) (bt - 23 + 112);
			}

			nIndex++;
			// For a negative offset, the first digit written, which is the least significant one,
			// is lowered by one character code; for example, '5' becomes '4'.
			if (1 == nIndex && nIsMinus == true) {
				szBuff[0] -= 1;
			}

		} while (nDegree > 0);

		return true;

	}

	
	/**
	 * The result is one quadrant character, then lon digits, then lat digits. Offsets from 40 N,
	 * 105 E are in tenths of an arc-second, and a negative offset is stored as
	 * KCODE_X_Y_MAX_NEGATIVE minus its size. For example, lat 41 gives 36000, which becomes digits
	 * 'u', '4', 'x'. Unused buffer bytes stay zero and end up in the string.
	 */
	static String  KCodeToZeroPoint(double fLat, double fLon) {
		byte szLat[] = new byte[KCODE_MAX_LENGTH];
		byte[] szLon = new byte[KCODE_MAX_LENGTH];

		int nLat = 0;
		int nLon = 0;
		boolean bsLat = false;
		boolean bsLon = false;

		if (null != szLat) {
			double fTemp = fLat - KCODE_CENTER_LAT;
			if (fTemp < 0) {
				// The cast truncates, so lat 40.00001 gives 0.36 and stores 0.
				nLat = KCODE_X_Y_MAX_NEGATIVE - (int) (-fTemp * 3600 * 10);
				bsLat = true;
			} else {
				nLat = (int) (fTemp * 3600 * 10);

			}

			ConvertTo34System(nLat, szLat, bsLat);
		}

		if (null != szLon) {
			double fTemp = fLon - KCODE_CENTER_LON;
			if (fTemp < 0) {
				nLon = KCODE_X_Y_MAX_NEGATIVE - (int) (-fTemp * 3600 * 10);
				bsLon = true;
			} else {
				nLon = (int) (fTemp * 3600 * 10);

			}

			ConvertTo34System(nLon, szLon, bsLon);
		}

		// The quadrant character is '5' for north-east, '6' for north-west, '7' for south-west and
		// '8' for south-east of 40 N, 105 E.
		int m = 0x35;
		// On an axis, the exact centre and due north give '5', due east gives '8', due west gives
		// '6' and due south gives '7'.
		if (KCODE_CENTER_LAT == fLat || KCODE_CENTER_LON == fLon) {
			if (KCODE_CENTER_LAT == fLat && KCODE_CENTER_LON == fLon) {
				m = 0x35;
			} else {
				if (KCODE_CENTER_LAT == fLat) {
					if (fLon > KCODE_CENTER_LON) {
						m = 0x38;
					} else {
						m = 0x36;
					}
				}

				else {
					if (KCODE_CENTER_LON == fLon) {
						if (fLat > KCODE_CENTER_LAT) {
							m = 0x35;
						} else {
							m = 0x37;
						}
					}
				}
			}
		}

		else {
			if (fLat > KCODE_CENTER_LAT) {
				if (fLon > KCODE_CENTER_LON) {
					m = 0x35;
				} else {
					m = 0x36;
				}
			} else {
				if (fLon > KCODE_CENTER_LON) {
					m = 0x38;
				} else {
					m = 0x37;
				}
			}
		}

		String szTemp = new String(szLon) + new String(szLat);

		// Both buffers keep the least-significant-first digit order produced by ConvertTo34System.
		szTemp = ((char) m) + new String(szLon) + new String(szLat);

		return szTemp;
	}
	private static double transformLat(double x, double y) {
		// Returns a latitude offset in metres, later converted to degrees, as a polynomial in the
		// shifted coordinates plus sine terms of several periods. x is the longitude offset and y
		// is the latitude offset.
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x));
		ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * sin(y * pi) + 40.0 * sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * sin(y / 12.0 * pi) + 320 * sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		// Has the same form for the longitude offset, with its own coefficients and with the
		// long-period sine terms in x only.
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x));
		ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * sin(x * pi) + 40.0 * sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * sin(x / 12.0 * pi) + 300.0 * sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	private static boolean outOfChina(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}

	/**
	 * mglatlon needs at least two elements: index 0 receives latitude and index 1 longitude, and
	 * input outside the box is copied through unchanged.
	 */
	public static void transform(double wgLat, double wgLon, double[] mglatlon) {
		if (outOfChina(wgLat, wgLon)) {
			mglatlon[0] = wgLat;
			mglatlon[1] = wgLon;
			return;
		}
		double dLat = transformLat(wgLon - KCODE_CENTER_LON, wgLat - 35.0);
		double dLon = transformLon(wgLon - KCODE_CENTER_LON, wgLat - 35.0);
		double radLat = wgLat / 180.0 * pi;
		double magic = sin(radLat);
		magic = 1 - eccentricitySquared * magic * magic;
		double sqrtMagic = sqrt(magic);
		dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * pi);
		mglatlon[0] = wgLat + dLat;
		mglatlon[1] = wgLon + dLon;

	}

	public static class MapPoint {

		private double lat;
		private double lng;

		public MapPoint() {

		}

		/**
		 * Takes longitude first, then latitude, which is the reverse of the conversion methods'
		 * parameter order.
		 */
		public MapPoint(double lng, double lat) {
			this.lng = lng;
			this.lat = lat;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof MapPoint) {
				MapPoint mapPoint = (MapPoint) o;
				if (mapPoint.getLng() == this.lng
						&& mapPoint.getLat() == this.lat)
					return true;
			}
			return false;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		@Override
		public String toString() {
			return "Point [lat=" + lat + ", lng=" + lng + "]";
		}

	}

}
