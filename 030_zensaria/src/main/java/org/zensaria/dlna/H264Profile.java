/*
 * Maps H.264 profiles to numeric profile codes, and uses a constraint flag to tell apart the two
 * profiles that share code 66.
 */
package org.zensaria.dlna;

public enum H264Profile {
	C_BASELINE() {
		@Override
		public int getCode() {
			return 66;
		}

		@Override
		public Boolean isConstrained() {
			return true;
		}
	},
	BASELINE() {

		@Override
		public int getCode() {
			return 66;
		}
		
	},
	MAIN() {

		@Override
		public int getCode() {
			return 77;
		}
		
	},
	EXTENDED() {

		@Override
		public int getCode() {
			return 88;
		}
		
	},
	HIGH() {

		@Override
		public int getCode() {
			return 100;
		}
		
	},
	HIGH_10() {

		@Override
		public int getCode() {
			return 110;
		}
		
	},
	HIGH_422() {

		@Override
		public int getCode() {
			return 122;
		}
		
	},
	HIGH_444() {

		@Override
		public int getCode() {
			return 244;
		}
		
	};
	
	public abstract int getCode();
	
	/**
	 * Null means the profile matches either constraint value in getByCode.
	 */
	public Boolean isConstrained() {
		return null;
	}

	/**
	 * Returns the first constant, in declaration order, whose code matches and whose constraint is
	 * null or equal to the argument. So 66 with true gives C_BASELINE, 66 with false skips it and
	 * reaches BASELINE, and an unknown code gives null.
	 */
	public static H264Profile getByCode(int code, boolean constrained) {
		for (H264Profile p : values()) {
			if (p.getCode() == code && (p.isConstrained() == null || p.isConstrained().equals(constrained) )) {
				return p;
			}
		}
		return null;
	}
}
