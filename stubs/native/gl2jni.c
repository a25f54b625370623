/* Stand-in for the native face engine libgl2jni (GL2JNILib): takes the calls the app makes and draws
   nothing; it keeps only what the app asks back (face set up, edit done, full moon over). */
#include <jni.h>

#define F(type, name, ...) JNIEXPORT type JNICALL \
    Java_com_zaldatix_glJni_GL2JNILib_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define V(name, ...) F(void, name, ##__VA_ARGS__) {}
#define S4(p) jstring p##1, jstring p##2, jstring p##3, jstring p##4

/* 0: not editing, 1: in edit mode, 2: a point was moved in edit mode */
static int edit;

V(initJNI)
V(setGenMode, jint mode)
V(setDeviceParam, jint param)
V(initACP)
V(setCurrFace, jint face)
V(setViewport, jint width, jint height)
V(initAnimate, jint skipIntro)
V(setWolfMode, jint mode)
V(setRobot, jint robot)
V(setCrossEffect, jint index, jboolean checked)
V(makeFatReq)
V(faceDraw, jint width, jint height)
V(makeAction, jint action)
V(robotFaceTap)
V(startWolfifyFullMoon)
V(stopWolfifyFullMoon)
V(handleActionDown, jfloat x, jfloat y)
V(handleActionUp, jfloat x, jfloat y)
/* no point is moved, so the FaceCoordinates file the app wrote stays as it is */
V(saveFeaturePoints, jstring filename)

JNIEXPORT void JNICALL Java_com_zaldatix_glJni_GL2JNILib_robotAllBgStop(JNIEnv *env, jclass cls) {}

F(jint, loadmodify, jstring path, jint texName) { return 0; }
F(jint, daysUntilFullMoon) { return 0; }
F(jboolean, checkWolfifyFullMoonFinished) { return JNI_TRUE; }

/* the Model reads a non-zero result as a face set up */
F(jint, faceInitialize, S4(a), S4(b), S4(c)) { return 1; }
F(jint, faceInitializeRaw, S4(a), S4(b), S4(c), jintArray texture, jint width, jint height) { return 1; }

F(void, enterToEditMode) { edit = 1; }
F(void, handleActionMove, jfloat x, jfloat y) { if (edit) edit = 2; }
F(void, applyEditResult) { edit = 0; }
F(void, cancelEditResult) { edit = 0; }
F(jboolean, didEditEnough) { return edit == 2; }
