/*
 * Declares only static native methods, so every body runs in a native library through JNI and the
 * Java class keeps no state of its own. Many methods take a long named lHandle first, and
 * BitmapItemCreate and GetLastDrawDlg return long values. No static initializer here loads a
 * library, so any call made before one is loaded throws UnsatisfiedLinkError.
 */
package com.SybeNex.mGame;

public class CAdditionFuns {
	/**
	 * This method returns nothing, so anything it reports has to come back through writes into the
	 * caller's array out.
	 */
	public static native void GetMapWidthHeight(int[] out);
	public static native void SetMapObjGInfo(byte b1,long l1,short s1,byte b2,byte b3);
	public static native void LoadNpcGroup(int gid,byte pid);
	public static native void UnLoadNpcGroup(byte b);
	public static native void LoadBuildGroup(int gid,byte pid);
	public static native void UnLoadBuildGroup(byte b);
	/**
	 * These seventeen arguments go to native code purely by position. Several share the type short
	 * or int, so swapping two of them still compiles and links but passes the wrong values.
	 */
	public static native long BitmapItemCreate(short sX, short sY, short sW,byte t,short iid,byte[] bt,short t1,short t2,int c,int anchorX,int anchorY,int idx,short t3,int flag,String name,long pdlgItem,short pid);
	public static native void SetDrawBitmapUVInfo(long lHandle,int da,int db,int dc,int dd);
	public static native void DrawsItemSetExtInfo(long lHandle,boolean isVisible,float sx,float sy,float dx,float dy);
	public static native int  SetDlgStyle(long lHandle,int ss);
	/**
	 * The caller allocates buffer and fixes its length, since native code cannot grow a Java
	 * array; the count comes back as the int result.
	 */
	public static native int GetNear9Objs(long[] buffer);
	public static native int GetObjGid(long lHandle);
	public static native long GetLastDrawDlg();
	public static native boolean SaferetainForBuilding(long lHandle);
	public static native boolean SaferelealseForBuilding(long lHandle);
	public static native void AddBuilding(short sX, short sY, short sW, short sH,short gid,short tt,short stat,byte idx,byte inc,byte sub,byte partId,byte[] bData);
	public static native void SetMapObjVisible(long lHandle,boolean bv);
	public static native int GetMapColor();
	public static native void SetMapColorNoRedraw(int color);
	public static native int TestMe();
	public static native void SetNpcNameVisible(long lHandle,boolean bv);
	public static native byte SetMapObjDirToObj(long lHandle,byte dir,long lTarget);
	public static native void SetMapObjDirOnly(long lHandle,byte dir);	
	public static native void EnemysDispByID(int enemyID);
	public static native void SetMapObjParticleSysInGl(long lHandle,short id);
	public static native void SetNpcGroupVisible(byte id,byte bv);
	public static native void SetBuildingGroupVisible(byte id,byte bv);
	public static native void SetMapObjRotation(long lHandle,float angle);
	public static native void SetMapObjAnchorPoint(long lHandle,float x,float y);
	public static native boolean SetEnemyNpcHeaderIconVisible(long lHandle,byte bv);
	public static native void SetMapObjHeaderIcon(long lHandle,byte head);
	public static native void SetUserGameJob(long lHandle,byte job);
	public static native void SetItemAlpha(long lHandle,short alpha);
	public static native int GetParentItemBgColor(long lHandle);
	public static native void SetDrawItemsProcessGID(long lHandle,short ngid);
	
	public static native void SetClientVeiwXy(short ms,short atat);
	
	public static native void SetUserOnDefanceState(long lHandle,int flag,int ani);
	public static native void SetObjBubbleTalkAll(long lHandle,byte ts);
	
	public static native void OnMainUserDie(long lHandle,byte tid);
	
	public static native void SetSingleMode();
	public static native void SetObjBubbleGFile(long lHandle,int gData,short gid,byte s1,byte s2);
	
	public static native void SetObjBubbleDraw(long l1,int gData,short gid,String str,int idx,int cnt,byte t1,byte t2,byte t3);
}
