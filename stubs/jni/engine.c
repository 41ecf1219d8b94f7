/*
 * Stand-in for the game engine's native library (libgame.so): each native method of
 * com.SybeNex.mGame.CAdditionFuns calls the static Java method of the same name and signature on
 * the engine stand-in org.cocos2dx.lib.Cocos2dxSyGame, which keeps the model.
 */
#include <jni.h>
#include <stddef.h>

static jclass engine_class;

/* The engine class, found once through the loader of CAdditionFuns and kept as a global ref. */
static jclass engine(JNIEnv *env)
{
	if (engine_class == NULL) {
		jclass local = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxSyGame");
		if (local != NULL) {
			engine_class = (*env)->NewGlobalRef(env, local);
			(*env)->DeleteLocalRef(env, local);
		}
	}
	return engine_class;
}

/* Opens a native method: c and m are the engine class and the cached static method id. */
#define OPEN(name, sig) \
	static jmethodID m; \
	jclass c = engine(env); \
	(void) cls; \
	if (c != NULL && m == NULL) \
		m = (*env)->GetStaticMethodID(env, c, #name, sig); \
	if (m == NULL) \
		goto out;

#define V(name, sig, params, ...) \
	JNIEXPORT void JNICALL Java_com_SybeNex_mGame_CAdditionFuns_##name params \
	{ \
		OPEN(name, sig) \
		(*env)->CallStaticVoidMethod(env, c, m, ##__VA_ARGS__); \
	out: \
		return; \
	}

#define RET(type, Type, name, sig, params, ...) \
	JNIEXPORT type JNICALL Java_com_SybeNex_mGame_CAdditionFuns_##name params \
	{ \
		OPEN(name, sig) \
		return (*env)->CallStatic##Type##Method(env, c, m, ##__VA_ARGS__); \
	out: \
		return 0; \
	}

#define R_J(...) RET(jlong, Long, __VA_ARGS__)
#define R_I(...) RET(jint, Int, __VA_ARGS__)
#define R_Z(...) RET(jboolean, Boolean, __VA_ARGS__)
#define R_B(...) RET(jbyte, Byte, __VA_ARGS__)

V(GetMapWidthHeight, "([I)V", (JNIEnv *env, jclass cls, jintArray a0), a0)
V(SetMapObjGInfo, "(BJSBB)V",
	(JNIEnv *env, jclass cls, jbyte a0, jlong a1, jshort a2, jbyte a3, jbyte a4),
	a0, a1, a2, a3, a4)
V(LoadNpcGroup, "(IB)V", (JNIEnv *env, jclass cls, jint a0, jbyte a1), a0, a1)
V(UnLoadNpcGroup, "(B)V", (JNIEnv *env, jclass cls, jbyte a0), a0)
V(LoadBuildGroup, "(IB)V", (JNIEnv *env, jclass cls, jint a0, jbyte a1), a0, a1)
V(UnLoadBuildGroup, "(B)V", (JNIEnv *env, jclass cls, jbyte a0), a0)
R_J(BitmapItemCreate, "(SSSBS[BSSIIIISILjava/lang/String;JS)J",
	(JNIEnv *env, jclass cls, jshort a0, jshort a1, jshort a2, jbyte a3, jshort a4, jbyteArray a5,
	 jshort a6, jshort a7, jint a8, jint a9, jint a10, jint a11, jshort a12, jint a13, jstring a14,
	 jlong a15, jshort a16),
	a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16)
V(SetDrawBitmapUVInfo, "(JIIII)V",
	(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2, jint a3, jint a4),
	a0, a1, a2, a3, a4)
V(DrawsItemSetExtInfo, "(JZFFFF)V",
	(JNIEnv *env, jclass cls, jlong a0, jboolean a1, jfloat a2, jfloat a3, jfloat a4, jfloat a5),
	a0, a1, a2, a3, a4, a5)
R_I(SetDlgStyle, "(JI)I", (JNIEnv *env, jclass cls, jlong a0, jint a1), a0, a1)
R_I(GetNear9Objs, "([J)I", (JNIEnv *env, jclass cls, jlongArray a0), a0)
R_I(GetObjGid, "(J)I", (JNIEnv *env, jclass cls, jlong a0), a0)
R_J(GetLastDrawDlg, "()J", (JNIEnv *env, jclass cls))
R_Z(SaferetainForBuilding, "(J)Z", (JNIEnv *env, jclass cls, jlong a0), a0)
R_Z(SaferelealseForBuilding, "(J)Z", (JNIEnv *env, jclass cls, jlong a0), a0)
V(AddBuilding, "(SSSSSSSBBBB[B)V",
	(JNIEnv *env, jclass cls, jshort a0, jshort a1, jshort a2, jshort a3, jshort a4, jshort a5,
	 jshort a6, jbyte a7, jbyte a8, jbyte a9, jbyte a10, jbyteArray a11),
	a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11)
V(SetMapObjVisible, "(JZ)V", (JNIEnv *env, jclass cls, jlong a0, jboolean a1), a0, a1)
R_I(GetMapColor, "()I", (JNIEnv *env, jclass cls))
V(SetMapColorNoRedraw, "(I)V", (JNIEnv *env, jclass cls, jint a0), a0)
R_I(TestMe, "()I", (JNIEnv *env, jclass cls))
V(SetNpcNameVisible, "(JZ)V", (JNIEnv *env, jclass cls, jlong a0, jboolean a1), a0, a1)
R_B(SetMapObjDirToObj, "(JBJ)B",
	(JNIEnv *env, jclass cls, jlong a0, jbyte a1, jlong a2),
	a0, a1, a2)
V(SetMapObjDirOnly, "(JB)V", (JNIEnv *env, jclass cls, jlong a0, jbyte a1), a0, a1)
V(EnemysDispByID, "(I)V", (JNIEnv *env, jclass cls, jint a0), a0)
V(SetMapObjParticleSysInGl, "(JS)V", (JNIEnv *env, jclass cls, jlong a0, jshort a1), a0, a1)
V(SetNpcGroupVisible, "(BB)V", (JNIEnv *env, jclass cls, jbyte a0, jbyte a1), a0, a1)
V(SetBuildingGroupVisible, "(BB)V", (JNIEnv *env, jclass cls, jbyte a0, jbyte a1), a0, a1)
V(SetMapObjRotation, "(JF)V", (JNIEnv *env, jclass cls, jlong a0, jfloat a1), a0, a1)
V(SetMapObjAnchorPoint, "(JFF)V",
	(JNIEnv *env, jclass cls, jlong a0, jfloat a1, jfloat a2),
	a0, a1, a2)
R_Z(SetEnemyNpcHeaderIconVisible, "(JB)Z", (JNIEnv *env, jclass cls, jlong a0, jbyte a1), a0, a1)
V(SetMapObjHeaderIcon, "(JB)V", (JNIEnv *env, jclass cls, jlong a0, jbyte a1), a0, a1)
V(SetUserGameJob, "(JB)V", (JNIEnv *env, jclass cls, jlong a0, jbyte a1), a0, a1)
V(SetItemAlpha, "(JS)V", (JNIEnv *env, jclass cls, jlong a0, jshort a1), a0, a1)
R_I(GetParentItemBgColor, "(J)I", (JNIEnv *env, jclass cls, jlong a0), a0)
V(SetDrawItemsProcessGID, "(JS)V", (JNIEnv *env, jclass cls, jlong a0, jshort a1), a0, a1)
V(SetClientVeiwXy, "(SS)V", (JNIEnv *env, jclass cls, jshort a0, jshort a1), a0, a1)
V(SetUserOnDefanceState, "(JII)V",
	(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2),
	a0, a1, a2)
V(SetObjBubbleTalkAll, "(JB)V", (JNIEnv *env, jclass cls, jlong a0, jbyte a1), a0, a1)
V(OnMainUserDie, "(JB)V", (JNIEnv *env, jclass cls, jlong a0, jbyte a1), a0, a1)
V(SetSingleMode, "()V", (JNIEnv *env, jclass cls))
V(SetObjBubbleGFile, "(JISBB)V",
	(JNIEnv *env, jclass cls, jlong a0, jint a1, jshort a2, jbyte a3, jbyte a4),
	a0, a1, a2, a3, a4)
V(SetObjBubbleDraw, "(JISLjava/lang/String;IIBBB)V",
	(JNIEnv *env, jclass cls, jlong a0, jint a1, jshort a2, jstring a3, jint a4, jint a5, jbyte a6,
	 jbyte a7, jbyte a8),
	a0, a1, a2, a3, a4, a5, a6, a7, a8)
