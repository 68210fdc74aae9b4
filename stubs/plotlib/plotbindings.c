/*
 * Stand-in for the C++ plot library behind PlotBindingsJNI (libplotbindings.so, loaded by the
 * Renderer). It draws nothing: it implements the entry points that the code reaches, keeps what
 * each plot was given, records each call through PlotLibraryRecord.record (frames and getParams
 * aside), and, as the library does, asks the points director for history when an asset is set and
 * the symbol director for the glyphs of the text it is given to draw.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define J(name) Java_com_dalroren_expertoption_1mobile_1plot_swiggen_PlotBindingsJNI_##name
#define PKG "com/dalroren/expertoption_mobile_plot/swiggen/"
#define GLYPH_SIZE 12.0f
#define DEFAULT_RANGE 600
#define MAX_STEPS 32

typedef struct { jobject self; jboolean weak; } director_t;

typedef struct {
  char dir[1024];
  int images;
  long font_bytes;
  director_t *points, *symbols;
  int asset, digits, rate_index, draw, batch;
  int steps_range[MAX_STEPS], steps_step[MAX_STEPS], steps_count;
  double last_time;
  unsigned char glyphs[65536 / 8];
} plot_t;

static const char *IMAGES[] = {"DashedLine", "Userpic", "DiagonalLine", "ArrowUp", "ArrowDown",
                               "ExpMark", "CanceledMark", "ScrollArrow"};

static jclass g_jni, g_record;
static jmethodID g_points_mid, g_symbol_mid, g_record_mid;

#define P(ptr) ((plot_t *)(intptr_t)(ptr))

/* ---- the record ---- */

typedef struct { char *s; size_t len, cap; } buf_t;

static void add(buf_t *b, const char *fmt, ...) {
  va_list ap;
  for (;;) {
    size_t room = b->cap - b->len;
    va_start(ap, fmt);
    int n = vsnprintf(b->s ? b->s + b->len : NULL, room, fmt, ap);
    va_end(ap);
    if (n >= 0 && (size_t)n < room) { b->len += n; return; }
    b->cap = (b->cap + n + 1) * 2;
    b->s = realloc(b->s, b->cap);
  }
}

static void record(JNIEnv *env, jlong plot, buf_t *b) {
  if (!b->s) add(b, "");
  jstring line = (*env)->NewStringUTF(env, b->s);
  (*env)->CallStaticVoidMethod(env, g_record, g_record_mid, plot, line);
  (*env)->DeleteLocalRef(env, line);
  free(b->s);
}

#define REC(plot, ...) do { buf_t b_ = {0}; add(&b_, __VA_ARGS__); record(env, plot, &b_); } while (0)

/* arrays: up to 6 items, then the count of the rest */
#define ADD_ARRAY(b, env, arr, Type, type, fmt, cast)                                   \
  do {                                                                                \
    if (!(arr)) { add(b, " null"); break; }                                           \
    jsize n_ = (*env)->GetArrayLength(env, arr);                                      \
    type *v_ = (*env)->Get##Type##ArrayElements(env, arr, NULL);                      \
    add(b, " [");                                                                     \
    for (jsize i_ = 0; i_ < n_ && i_ < 6; i_++) add(b, i_ ? "," fmt : fmt, cast v_[i_]); \
    if (n_ > 6) add(b, ",+%d", (int)(n_ - 6));                                        \
    add(b, "]");                                                                      \
    (*env)->Release##Type##ArrayElements(env, arr, v_, JNI_ABORT);                    \
  } while (0)

static void add_strings(buf_t *b, JNIEnv *env, jobjectArray arr) {
  if (!arr) { add(b, " null"); return; }
  jsize n = (*env)->GetArrayLength(env, arr);
  add(b, " [");
  for (jsize i = 0; i < n && i < 6; i++) {
    jstring s = (*env)->GetObjectArrayElement(env, arr, i);
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    add(b, i ? ",%s" : "%s", c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    (*env)->DeleteLocalRef(env, s);
  }
  if (n > 6) add(b, ",+%d", (int)(n - 6));
  add(b, "]");
}

static void add_long_longs(buf_t *b, long long *v, int n) {
  add(b, " [");
  for (int i = 0; v && i < n && i < 6; i++) add(b, i ? ",%lld" : "%lld", v[i]);
  add(b, "]");
}

/* ---- directors: the Java side is called as SWIG's generated code calls it ---- */

JNIEXPORT void JNICALL J(swig_1module_1init)(JNIEnv *env, jclass cls) {
  g_jni = (*env)->NewGlobalRef(env, cls);
  g_points_mid = (*env)->GetStaticMethodID(env, cls, "SwigDirector_AndroidRequestPointsCallback_request",
                                           "(L" PKG "AndroidRequestPointsCallback;IJIII)V");
  g_symbol_mid = (*env)->GetStaticMethodID(env, cls, "SwigDirector_AndroidRequestSymbolCallback_request",
                                           "(L" PKG "AndroidRequestSymbolCallback;IF)V");
  g_record = (*env)->NewGlobalRef(env, (*env)->FindClass(env, PKG "PlotLibraryRecord"));
  g_record_mid = (*env)->GetStaticMethodID(env, g_record, "record", "(JLjava/lang/String;)V");
}

static jlong new_director(void) { return (jlong)(intptr_t)calloc(1, sizeof(director_t)); }

static void connect_director(JNIEnv *env, jobject obj, jlong ptr, jboolean weak) {
  director_t *d = (director_t *)(intptr_t)ptr;
  d->weak = weak;
  d->self = weak ? (*env)->NewWeakGlobalRef(env, obj) : (*env)->NewGlobalRef(env, obj);
}

static void delete_director(JNIEnv *env, jlong ptr) {
  director_t *d = (director_t *)(intptr_t)ptr;
  if (!d) return;
  if (d->self && d->weak) (*env)->DeleteWeakGlobalRef(env, d->self);
  else if (d->self) (*env)->DeleteGlobalRef(env, d->self);
  free(d);
}

JNIEXPORT jlong JNICALL J(new_1AndroidRequestPointsCallback)(JNIEnv *env, jclass c) { return new_director(); }
JNIEXPORT jlong JNICALL J(new_1AndroidRequestSymbolCallback)(JNIEnv *env, jclass c) { return new_director(); }
JNIEXPORT void JNICALL J(AndroidRequestPointsCallback_1director_1connect)(JNIEnv *env, jclass c, jobject o, jlong p, jboolean own, jboolean weak) { connect_director(env, o, p, weak); }
JNIEXPORT void JNICALL J(AndroidRequestSymbolCallback_1director_1connect)(JNIEnv *env, jclass c, jobject o, jlong p, jboolean own, jboolean weak) { connect_director(env, o, p, weak); }
JNIEXPORT void JNICALL J(delete_1AndroidRequestPointsCallback)(JNIEnv *env, jclass c, jlong p) { delete_director(env, p); }
JNIEXPORT void JNICALL J(delete_1AndroidRequestSymbolCallback)(JNIEnv *env, jclass c, jlong p) { delete_director(env, p); }

/* Asks for the first step's range up to the last point (or now); the intervals are [from, to]. */
static void ask_history(JNIEnv *env, plot_t *p) {
  if (!p->points || !p->points->self) return;
  jobject self = (*env)->NewLocalRef(env, p->points->self);
  if (!self) return;
  int range = p->steps_count ? p->steps_range[0] : DEFAULT_RANGE;
  int step = p->steps_count ? p->steps_step[0] : 1;
  int to = p->last_time > 0 ? (int)p->last_time : (int)time(NULL);
  int intervals[2] = {to - range, to};
  (*env)->CallStaticVoidMethod(env, g_jni, g_points_mid, self, p->asset, (jlong)(intptr_t)intervals, 2, step, ++p->batch);
  (*env)->DeleteLocalRef(env, self);
}

/* Asks once for each character of text that has no glyph yet. */
static void ask_glyphs(JNIEnv *env, plot_t *p, jstring text) {
  if (!text || !p->symbols || !p->symbols->self) return;
  jobject self = (*env)->NewLocalRef(env, p->symbols->self);
  if (!self) return;
  jsize n = (*env)->GetStringLength(env, text);
  jchar *chars = malloc((n + 1) * sizeof(jchar));
  (*env)->GetStringRegion(env, text, 0, n, chars);
  for (jsize i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
    jchar c = chars[i];
    if (p->glyphs[c / 8] & (1 << (c % 8))) continue;
    (*env)->CallStaticVoidMethod(env, g_jni, g_symbol_mid, self, (jint)c, GLYPH_SIZE);
  }
  free(chars);
  (*env)->DeleteLocalRef(env, self);
}

static void ask_glyphs_all(JNIEnv *env, plot_t *p, jobjectArray texts) {
  if ((*env)->ExceptionCheck(env)) return;
  jsize n = texts ? (*env)->GetArrayLength(env, texts) : 0;
  for (jsize i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
    jstring s = (*env)->GetObjectArrayElement(env, texts, i);
    ask_glyphs(env, p, s);
    (*env)->DeleteLocalRef(env, s);
  }
}

/* ---- the plot ---- */

static int read_image(const char *dir, const char *name) {
  char path[1200];
  unsigned char head[8];
  snprintf(path, sizeof path, "%simages/%s.png", dir, name);
  FILE *f = fopen(path, "rb");
  if (!f) return 0;
  int ok = fread(head, 1, 8, f) == 8 && memcmp(head, "\x89PNG\r\n\x1a\n", 8) == 0;
  fclose(f);
  return ok;
}

static jlong new_plot(JNIEnv *env, jstring id, jstring style) {
  /* Never freed, so no later plot takes the address that the record lists lines under. */
  plot_t *p = calloc(1, sizeof(plot_t));
  const char *c = (*env)->GetStringUTFChars(env, id, NULL);
  snprintf(p->dir, sizeof p->dir, "%s", c);
  (*env)->ReleaseStringUTFChars(env, id, c);
  for (int i = 0; i < 8; i++) p->images += read_image(p->dir, IMAGES[i]);
  p->draw = 1;
  const char *s = style ? (*env)->GetStringUTFChars(env, style, NULL) : NULL;
  REC((jlong)(intptr_t)p, "new PlotAndroid %s style=%s images=%d", p->dir, s ? s : "", p->images);
  if (s) (*env)->ReleaseStringUTFChars(env, style, s);
  return (jlong)(intptr_t)p;
}

JNIEXPORT jlong JNICALL J(new_1PlotAndroid_1_1SWIG_10)(JNIEnv *env, jclass c, jstring id, jstring style, jboolean spawn) { return new_plot(env, id, style); }
JNIEXPORT jlong JNICALL J(new_1PlotAndroid_1_1SWIG_11)(JNIEnv *env, jclass c, jstring id, jstring style) { return new_plot(env, id, style); }
JNIEXPORT jlong JNICALL J(new_1PlotAndroid_1_1SWIG_12)(JNIEnv *env, jclass c, jstring id) { return new_plot(env, id, NULL); }
JNIEXPORT jlong JNICALL J(PlotAndroid_1SWIGUpcast)(JNIEnv *env, jclass c, jlong p) { return p; }
JNIEXPORT void JNICALL J(delete_1PlotAndroid)(JNIEnv *env, jclass c, jlong p) { REC(p, "delete"); }

JNIEXPORT void JNICALL J(PlotAndroid_1setAndroidRequestPointsCallback)(JNIEnv *env, jclass c, jlong p, jobject o, jlong cb, jobject cbo, jstring noData) {
  P(p)->points = (director_t *)(intptr_t)cb;
  const char *s = (*env)->GetStringUTFChars(env, noData, NULL);
  REC(p, "setAndroidRequestPointsCallback %s", s);
  (*env)->ReleaseStringUTFChars(env, noData, s);
}

JNIEXPORT void JNICALL J(PlotAndroid_1setAndroidRequestSymbolCallback)(JNIEnv *env, jclass c, jlong p, jobject o, jlong cb, jobject cbo) {
  P(p)->symbols = (director_t *)(intptr_t)cb;
  REC(p, "setAndroidRequestSymbolCallback");
}

JNIEXPORT void JNICALL J(Plot_1initializeGraphics)(JNIEnv *env, jclass c, jlong p, jobject o) { REC(p, "initializeGraphics"); }
JNIEXPORT void JNICALL J(Plot_1setSize)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat w, jfloat h, jfloat s) { REC(p, "setSize %g %g %g", w, h, s); }

JNIEXPORT void JNICALL J(Plot_1loadFont_1_1SWIG_10)(JNIEnv *env, jclass c, jlong p, jobject o, jstring path) {
  const char *s = (*env)->GetStringUTFChars(env, path, NULL);
  FILE *f = fopen(s, "rb");
  P(p)->font_bytes = -1;
  if (f) {
    fseek(f, 0, SEEK_END);
    P(p)->font_bytes = ftell(f);
    fclose(f);
  }
  REC(p, "loadFont %s bytes=%ld", s, P(p)->font_bytes);
  (*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT void JNICALL J(Plot_1setStyle)(JNIEnv *env, jclass c, jlong p, jobject o, jstring style) {
  const char *s = (*env)->GetStringUTFChars(env, style, NULL);
  REC(p, "setStyle %s", s);
  (*env)->ReleaseStringUTFChars(env, style, s);
}

JNIEXPORT void JNICALL J(Plot_1update_1_1SWIG_11)(JNIEnv *env, jclass c, jlong p, jobject o) { REC(p, "update"); }

JNIEXPORT void JNICALL J(Plot_1getParams_1_1SWIG_11)(JNIEnv *env, jclass c, jlong p, jobject o, jintArray value, jintArray byUser) {
  jint v = P(p)->rate_index, u = 0; /* nobody picks a rate on a plot that draws nothing */
  (*env)->SetIntArrayRegion(env, value, 0, 1, &v);
  (*env)->SetIntArrayRegion(env, byUser, 0, 1, &u);
}

JNIEXPORT void JNICALL J(Plot_1setAssetId)(JNIEnv *env, jclass c, jlong p, jobject o, jint asset) {
  P(p)->asset = asset;
  REC(p, "setAssetId %d", asset);
  ask_history(env, P(p));
}

JNIEXPORT void JNICALL J(Plot_1addHistory)(JNIEnv *env, jclass c, jlong p, jobject o, jint asset, jdoubleArray x, jdoubleArray y, jint count, jint step, jint start, jint batch) {
  buf_t b = {0};
  add(&b, "addHistory %d", asset);
  ADD_ARRAY(&b, env, x, Double, jdouble, "%.10g", );
  ADD_ARRAY(&b, env, y, Double, jdouble, "%.10g", );
  add(&b, " %d %d %d %d", count, step, start, batch);
  record(env, p, &b);
}

JNIEXPORT void JNICALL J(Plot_1addCurrentPoint)(JNIEnv *env, jclass c, jlong p, jobject o, jdouble t, jdouble rate) {
  P(p)->last_time = t;
  REC(p, "addCurrentPoint %.10g %.10g", t, rate);
}

JNIEXPORT void JNICALL J(Plot_1setOptions)(JNIEnv *env, jclass c, jlong p, jobject o, jdoubleArray v, jdoubleArray t, jbooleanArray call, jobjectArray text, jbooleanArray anim, jlong ids, jdoubleArray cancel, jint count) {
  buf_t b = {0};
  add(&b, "setOptions");
  ADD_ARRAY(&b, env, v, Double, jdouble, "%.10g", );
  ADD_ARRAY(&b, env, t, Double, jdouble, "%.10g", );
  ADD_ARRAY(&b, env, call, Boolean, jboolean, "%d", (int));
  add_strings(&b, env, text);
  ADD_ARRAY(&b, env, anim, Boolean, jboolean, "%d", (int));
  add_long_longs(&b, (long long *)(intptr_t)ids, count);
  ADD_ARRAY(&b, env, cancel, Double, jdouble, "%.10g", );
  add(&b, " %d", count);
  record(env, p, &b);
  ask_glyphs_all(env, P(p), text);
}

JNIEXPORT void JNICALL J(Plot_1setTraderOptions)(JNIEnv *env, jclass c, jlong p, jobject o, jdoubleArray v, jdoubleArray t, jbooleanArray call, jbooleanArray open, jobjectArray labels, jlong users, jobjectArray photos, jintArray lengths, jlong ids, jobjectArray names, jobjectArray volumes, jbooleanArray anim, jint count) {
  buf_t b = {0};
  add(&b, "setTraderOptions");
  ADD_ARRAY(&b, env, v, Double, jdouble, "%.10g", );
  ADD_ARRAY(&b, env, t, Double, jdouble, "%.10g", );
  ADD_ARRAY(&b, env, call, Boolean, jboolean, "%d", (int));
  ADD_ARRAY(&b, env, open, Boolean, jboolean, "%d", (int));
  add_strings(&b, env, labels);
  add_long_longs(&b, (long long *)(intptr_t)users, count);
  ADD_ARRAY(&b, env, lengths, Int, jint, "%d", );
  add_long_longs(&b, (long long *)(intptr_t)ids, count);
  add_strings(&b, env, names);
  add_strings(&b, env, volumes);
  ADD_ARRAY(&b, env, anim, Boolean, jboolean, "%d", (int));
  add(&b, " %d", count);
  record(env, p, &b);
  ask_glyphs_all(env, P(p), labels);
  ask_glyphs_all(env, P(p), names);
  ask_glyphs_all(env, P(p), volumes);
}

JNIEXPORT void JNICALL J(Plot_1setRates)(JNIEnv *env, jclass c, jlong p, jobject o, jdoubleArray v, jobjectArray put, jobjectArray call, jint count) {
  buf_t b = {0};
  add(&b, "setRates");
  ADD_ARRAY(&b, env, v, Double, jdouble, "%.10g", );
  add_strings(&b, env, put);
  add_strings(&b, env, call);
  add(&b, " %d", count);
  record(env, p, &b);
  ask_glyphs_all(env, P(p), put);
  ask_glyphs_all(env, P(p), call);
}

JNIEXPORT void JNICALL J(Plot_1receiveSymbol)(JNIEnv *env, jclass c, jlong p, jobject o, jint symbol, jfloat size, jfloat scale, jfloat ox, jfloat sx, jfloat sy, jfloat oh, jfloat oy, jfloat xa, jbyteArray data, jint w, jint h) {
  P(p)->glyphs[(symbol & 0xffff) / 8] |= 1 << ((symbol & 0xffff) % 8);
  REC(p, "receiveSymbol %d %g %g %dx%d bytes=%d", symbol, size, scale, w, h, (int)(*env)->GetArrayLength(env, data));
}

JNIEXPORT void JNICALL J(Plot_1setAvatarForUser)(JNIEnv *env, jclass c, jlong p, jobject o, jlong user, jbyteArray avatar, jint len) {
  REC(p, "setAvatarForUser %lld bytes=%d", (long long)user, len);
}

JNIEXPORT void JNICALL J(Plot_1setSteps)(JNIEnv *env, jclass c, jlong p, jobject o, jintArray range, jintArray step, jint count) {
  plot_t *pl = P(p);
  pl->steps_count = count < MAX_STEPS ? count : MAX_STEPS;
  (*env)->GetIntArrayRegion(env, range, 0, pl->steps_count, pl->steps_range);
  (*env)->GetIntArrayRegion(env, step, 0, pl->steps_count, pl->steps_step);
  buf_t b = {0};
  add(&b, "setSteps");
  ADD_ARRAY(&b, env, range, Int, jint, "%d", );
  ADD_ARRAY(&b, env, step, Int, jint, "%d", );
  add(&b, " %d", count);
  record(env, p, &b);
}

JNIEXPORT void JNICALL J(Plot_1setExpTime)(JNIEnv *env, jclass c, jlong p, jobject o, jdouble a, jdouble e) { REC(p, "setExpTime %.10g %.10g", a, e); }
JNIEXPORT void JNICALL J(Plot_1setPlotType)(JNIEnv *env, jclass c, jlong p, jobject o, jint v) { REC(p, "setPlotType %d", v); }
JNIEXPORT void JNICALL J(Plot_1setElementWidth)(JNIEnv *env, jclass c, jlong p, jobject o, jint v) { REC(p, "setElementWidth %d", v); }
JNIEXPORT void JNICALL J(Plot_1setDigits)(JNIEnv *env, jclass c, jlong p, jobject o, jint v) { P(p)->digits = v; REC(p, "setDigits %d", v); }
JNIEXPORT void JNICALL J(Plot_1setRateIndex)(JNIEnv *env, jclass c, jlong p, jobject o, jint v) { P(p)->rate_index = v; REC(p, "setRateIndex %d", v); }
JNIEXPORT void JNICALL J(Plot_1setDraw)(JNIEnv *env, jclass c, jlong p, jobject o, jboolean v) { P(p)->draw = v; REC(p, "setDraw %d", v); }
JNIEXPORT void JNICALL J(Plot_1removeIndicatorAtIndex)(JNIEnv *env, jclass c, jlong p, jobject o, jint v) { REC(p, "removeIndicatorAtIndex %d", v); }

/* gestures, in plot units */
JNIEXPORT void JNICALL J(Plot_1touchMoved)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat x, jfloat y) { REC(p, "touchMoved %g %g", x, y); }
JNIEXPORT void JNICALL J(Plot_1touchEnded)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat x, jfloat y) { REC(p, "touchEnded %g %g", x, y); }
JNIEXPORT void JNICALL J(Plot_1pinchMoved)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat a, jfloat b, jfloat x, jfloat y) { REC(p, "pinchMoved %g %g %g %g", a, b, x, y); }
JNIEXPORT void JNICALL J(Plot_1pinchEnded)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat a, jfloat b, jfloat x, jfloat y) { REC(p, "pinchEnded %g %g %g %g", a, b, x, y); }
JNIEXPORT void JNICALL J(Plot_1zoom)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat a, jfloat b, jfloat s) { REC(p, "zoom %g %g %g", a, b, s); }

/* indicators */
JNIEXPORT void JNICALL J(Plot_1addMovingAverageSMA)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jfloat w) { REC(p, "addMovingAverageSMA %d %d %g", a, b, w); }
JNIEXPORT void JNICALL J(Plot_1addMovingAverageEMA)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jfloat w) { REC(p, "addMovingAverageEMA %d %d %g", a, b, w); }
JNIEXPORT void JNICALL J(Plot_1addMovingAverageSMMA)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jfloat w) { REC(p, "addMovingAverageSMMA %d %d %g", a, b, w); }
JNIEXPORT void JNICALL J(Plot_1addMovingAverageWMA)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jfloat w) { REC(p, "addMovingAverageWMA %d %d %g", a, b, w); }
JNIEXPORT void JNICALL J(Plot_1addBollinger)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jint c1, jfloat w1, jint c2, jfloat w2, jint c3, jfloat w3) { REC(p, "addBollinger %d %d %d %g %d %g %d %g", a, b, c1, w1, c2, w2, c3, w3); }
JNIEXPORT void JNICALL J(Plot_1addHorizontalLine_1_1SWIG_11)(JNIEnv *env, jclass c, jlong p, jobject o, jint color) { REC(p, "addHorizontalLine %d", color); }
JNIEXPORT void JNICALL J(Plot_1addVerticalLine_1_1SWIG_11)(JNIEnv *env, jclass c, jlong p, jobject o, jint color) { REC(p, "addVerticalLine %d", color); }
JNIEXPORT void JNICALL J(Plot_1addRay_1_1SWIG_12)(JNIEnv *env, jclass c, jlong p, jobject o, jint color) { REC(p, "addRay %d", color); }
JNIEXPORT void JNICALL J(Plot_1addAwesomeOscillator)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jint up, jint down) { REC(p, "addAwesomeOscillator %d %d %d %d", a, b, up, down); }
JNIEXPORT void JNICALL J(Plot_1addFractal)(JNIEnv *env, jclass c, jlong p, jobject o, jint up, jint down) { REC(p, "addFractal %d %d", up, down); }
JNIEXPORT void JNICALL J(Plot_1addMACD_1_1SWIG_12)(JNIEnv *env, jclass c, jlong p, jobject o, jint a, jint b, jint s, jint c1, jint c2, jint c3, jint c4) { REC(p, "addMACD %d %d %d %d %d %d %d", a, b, s, c1, c2, c3, c4); }
JNIEXPORT void JNICALL J(Plot_1addParabolicSAR)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat a, jfloat m, jint color) { REC(p, "addParabolicSAR %g %g %d", a, m, color); }
JNIEXPORT void JNICALL J(Plot_1addRSI_1_1SWIG_13)(JNIEnv *env, jclass c, jlong p, jobject o, jint period, jint color, jfloat ob, jint obc, jfloat os, jint osc) { REC(p, "addRSI %d %d %g %d %g %d", period, color, ob, obc, os, osc); }
JNIEXPORT void JNICALL J(Plot_1addAlligator)(JNIEnv *env, jclass c, jlong p, jobject o, jint a1, jint a2, jint a3, jfloat a4, jint b1, jint b2, jint b3, jfloat b4, jint c1, jint c2, jint c3, jfloat c4) {
  REC(p, "addAlligator %d %d %d %g %d %d %d %g %d %d %d %g", a1, a2, a3, a4, b1, b2, b3, b4, c1, c2, c3, c4);
}

/* native arrays */
JNIEXPORT jlong JNICALL J(new_1long_1long_1array)(JNIEnv *env, jclass c, jint n) { return (jlong)(intptr_t)calloc(n ? n : 1, sizeof(long long)); }
JNIEXPORT void JNICALL J(delete_1long_1long_1array)(JNIEnv *env, jclass c, jlong a) { free((void *)(intptr_t)a); }
JNIEXPORT void JNICALL J(long_1long_1array_1setitem)(JNIEnv *env, jclass c, jlong a, jint i, jlong v) { ((long long *)(intptr_t)a)[i] = v; }
JNIEXPORT jint JNICALL J(int_1array_1getitem)(JNIEnv *env, jclass c, jlong a, jint i) { return ((int *)(intptr_t)a)[i]; }

/* PlotUtils: the parts of [from, to] that the sorted times do not cover, each time covering a step */
JNIEXPORT jlong JNICALL J(new_1PlotUtils)(JNIEnv *env, jclass c) { return (jlong)(intptr_t)malloc(1); }
JNIEXPORT void JNICALL J(delete_1PlotUtils)(JNIEnv *env, jclass c, jlong u) { free((void *)(intptr_t)u); }

JNIEXPORT void JNICALL J(PlotUtils_1getPeriods)(JNIEnv *env, jclass c, jlong u, jobject o, jint from, jint to, jintArray points, jint n, jint step, jintArray firstOut, jintArray secondOut, jintArray countOut) {
  jint *t = (*env)->GetIntArrayElements(env, points, NULL);
  jint *first = calloc(n + 1, sizeof(jint)), *second = calloc(n + 1, sizeof(jint));
  jint count = 0, cur = from;
  for (jint i = 0; i <= n; i++) {
    jint end = i < n ? t[i] : to;
    if (end > to) end = to;
    if (end > cur) {
      first[count] = cur;
      second[count++] = end;
    }
    if (i < n && t[i] + step > cur) cur = t[i] + step;
  }
  (*env)->ReleaseIntArrayElements(env, points, t, JNI_ABORT);
  (*env)->SetIntArrayRegion(env, firstOut, 0, count, first);
  (*env)->SetIntArrayRegion(env, secondOut, 0, count, second);
  (*env)->SetIntArrayRegion(env, countOut, 0, 1, &count);
  buf_t b = {0};
  add(&b, "getPeriods %d %d", from, to);
  ADD_ARRAY(&b, env, points, Int, jint, "%d", );
  add(&b, " %d -> %d", step, count);
  record(env, 0, &b);
  free(first);
  free(second);
}
