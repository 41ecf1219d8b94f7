/*
 * Plain layout record: kind, flags, tier, rectangle and ColorBytes parts.
 */
package com.SybeNex.mGame;

final class LayoutInfo
  {
	byte kind;
	//方位
	byte flags;
	//显示属性
	byte tier;
	//坐标
	int left,top,width,height;
	byte subKind;
	ColorBytes[] parts;
  };
