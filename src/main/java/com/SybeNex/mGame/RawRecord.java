/*
 * Plain data holder of short and byte fields with no behavior.
 */
package com.SybeNex.mGame;

class RawRecord {

		short fieldA;
		short fieldB;
		byte flagF;
		byte flagG;
		byte flagH;
		byte flagI;
		short fieldC;
		short fieldD;
		short fieldE;
		
		RawRecord() {
		}
	}
