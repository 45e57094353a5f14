/*
 * lpsolve55j.c - stand-in JNI part (liblpsolve55j.so) for the served Java class lpsolve.LpSolve
 * (Maven Central com.datumbox:lpsolve 5.5.2.0), whose methods are native and whose static block
 * loads "lpsolve55j". No registry serves that JNI library, so this one implements only the native
 * methods the project calls (see algorithms/lpsolve/lpsolvetest.java) plus the class's own init(),
 * each handing the work to Debian's lp_solve engine (liblpsolve55-dev). Built by build.sh.
 *
 * The Java object keeps the lprec pointer in its private field "long lp" and is made through its
 * private constructor LpSolve(long); deleteLp() zeroes the field, so finalize() does not free twice.
 */
#include <jni.h>
#include <stdint.h>
#include <lpsolve/lp_lib.h>

static jclass lpClass;          /* lpsolve.LpSolve */
static jclass exClass;          /* lpsolve.LpSolveException */
static jclass versionClass;     /* lpsolve.VersionInfo */
static jfieldID lpField;        /* LpSolve.lp (J) */
static jmethodID lpCtor;        /* LpSolve(long) */
static jmethodID versionCtor;   /* VersionInfo(int, int, int, int) */

/* Throws an LpSolveException with the given message. */
static void throwLp(JNIEnv *env, const char *msg)
{
   (*env)->ThrowNew(env, exClass, msg);
}

/* Returns the lprec of a Java LpSolve object, throwing when it was deleted. */
static lprec *getLp(JNIEnv *env, jobject obj)
{
   lprec *lp = (lprec *) (intptr_t) (*env)->GetLongField(env, obj, lpField);
   if (lp == NULL)
      throwLp(env, "the problem was deleted");
   return lp;
}

/* private static native void init(): caches the classes, field and constructors used here. */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_init(JNIEnv *env, jclass cls)
{
   lpClass = (*env)->NewGlobalRef(env, cls);
   exClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "lpsolve/LpSolveException"));
   versionClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "lpsolve/VersionInfo"));
   lpField = (*env)->GetFieldID(env, cls, "lp", "J");
   lpCtor = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
   versionCtor = (*env)->GetMethodID(env, versionClass, "<init>", "(IIII)V");
}

/* public static native LpSolve makeLp(int rows, int columns) */
JNIEXPORT jobject JNICALL Java_lpsolve_LpSolve_makeLp(JNIEnv *env, jclass cls, jint rows, jint columns)
{
   lprec *lp = make_lp(rows, columns);
   if (lp == NULL) {
      throwLp(env, "make_lp failed");
      return NULL;
   }
   set_verbose(lp, NEUTRAL);
   return (*env)->NewObject(env, lpClass, lpCtor, (jlong) (intptr_t) lp);
}

/* public static native VersionInfo lpSolveVersion() */
JNIEXPORT jobject JNICALL Java_lpsolve_LpSolve_lpSolveVersion(JNIEnv *env, jclass cls)
{
   int major, minor, release, build;
   lp_solve_version(&major, &minor, &release, &build);
   return (*env)->NewObject(env, versionClass, versionCtor, major, minor, release, build);
}

/* public native void strAddConstraint(String row, int constrType, double rh) */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_strAddConstraint(JNIEnv *env, jobject obj, jstring row,
      jint constrType, jdouble rh)
{
   lprec *lp = getLp(env, obj);
   const char *s;
   MYBOOL ok;
   if (lp == NULL)
      return;
   s = (*env)->GetStringUTFChars(env, row, NULL);
   if (s == NULL)
      return;
   ok = str_add_constraint(lp, (char *) s, constrType, rh);
   (*env)->ReleaseStringUTFChars(env, row, s);
   if (!ok)
      throwLp(env, "str_add_constraint failed");
}

/* public native void strSetObjFn(String row) */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_strSetObjFn(JNIEnv *env, jobject obj, jstring row)
{
   lprec *lp = getLp(env, obj);
   const char *s;
   MYBOOL ok;
   if (lp == NULL)
      return;
   s = (*env)->GetStringUTFChars(env, row, NULL);
   if (s == NULL)
      return;
   ok = str_set_obj_fn(lp, (char *) s);
   (*env)->ReleaseStringUTFChars(env, row, s);
   if (!ok)
      throwLp(env, "str_set_obj_fn failed");
}

/* public native void setInt(int column, boolean mustBeInt) */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setInt(JNIEnv *env, jobject obj, jint column, jboolean mustBeInt)
{
   lprec *lp = getLp(env, obj);
   if (lp != NULL && !set_int(lp, column, mustBeInt ? TRUE : FALSE))
      throwLp(env, "set_int failed");
}

/* public native void setMaxim() */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_setMaxim(JNIEnv *env, jobject obj)
{
   lprec *lp = getLp(env, obj);
   if (lp != NULL)
      set_maxim(lp);
}

/* public native int solve(): returns lp_solve's result code (0 = OPTIMAL). */
JNIEXPORT jint JNICALL Java_lpsolve_LpSolve_solve(JNIEnv *env, jobject obj)
{
   lprec *lp = getLp(env, obj);
   return lp == NULL ? 0 : solve(lp);
}

/* public native double getObjective() */
JNIEXPORT jdouble JNICALL Java_lpsolve_LpSolve_getObjective(JNIEnv *env, jobject obj)
{
   lprec *lp = getLp(env, obj);
   return lp == NULL ? 0 : get_objective(lp);
}

/* public native double[] getPtrVariables(): the column values, element 0 = column 1. */
JNIEXPORT jdoubleArray JNICALL Java_lpsolve_LpSolve_getPtrVariables(JNIEnv *env, jobject obj)
{
   lprec *lp = getLp(env, obj);
   REAL *vars;
   jdoubleArray result;
   int n, i;
   if (lp == NULL)
      return NULL;
   if (!get_ptr_variables(lp, &vars)) {
      throwLp(env, "get_ptr_variables failed");
      return NULL;
   }
   n = get_Ncolumns(lp);
   result = (*env)->NewDoubleArray(env, n);
   if (result == NULL)
      return NULL;
   for (i = 0; i < n; i++) {
      jdouble v = vars[i];
      (*env)->SetDoubleArrayRegion(env, result, i, 1, &v);
   }
   return result;
}

/* public native void deleteLp(): frees the problem and zeroes the Java field. */
JNIEXPORT void JNICALL Java_lpsolve_LpSolve_deleteLp(JNIEnv *env, jobject obj)
{
   lprec *lp = (lprec *) (intptr_t) (*env)->GetLongField(env, obj, lpField);
   if (lp != NULL) {
      delete_lp(lp);
      (*env)->SetLongField(env, obj, lpField, (jlong) 0);
   }
}
