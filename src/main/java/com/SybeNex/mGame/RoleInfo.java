/*
 * Plain record of role data linking an Item control and ServerInfo.
 */
package com.SybeNex.mGame;

final class RoleInfo
  {
	int id;
	short quality;
	String name;
	String description;
	String tip;
	byte type;
	short level;
	short level2;
	Item control;
	ServerInfo info;
  };
