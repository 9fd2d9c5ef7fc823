/*
 * Stand-in for the native side of apple.awt: on the Mac, the desktop's native views, which are not
 * here. It keeps one model per native view in memory, changes it as the peers ask, computes sizes
 * from it, and draws nothing. nativeviews.NativeViews.describe shows a model as one line.
 * Loaded with -agentpath, so the JVM finds these JNI methods after the class loader's own.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct View {
  struct View *next;              /* every live view, newest first */
  const char *kind;
  struct View *parent;
  int x, y, width, height;
  jboolean enabled, visible;
  char fontName[64];              /* empty: no font */
  int fontStyle, fontSize;
  jlong bg, fg;                   /* ARGB, or -1 for none */
  jboolean bgSet, fgSet;
  int cursor;                     /* cursor type, or -1 for none */
  char *label;
  jboolean checked;
  jobject group;                  /* global reference to the CheckboxGroup, or NULL */
  char **items;
  int itemCount, selected;
  jlong innerView;
  jboolean compatMode;
  jobject dropTarget;             /* global reference to the DropTarget, or NULL */
} View;

static View *views = NULL;
static View *focused = NULL;
static jobject awtLock = NULL;

/* The live view behind a model pointer, or NULL once released. */
static View *find(jlong ptr) {
  for (View *v = views; v != NULL; v = v->next) {
    if ((jlong)(intptr_t)v == ptr) return v;
  }
  return NULL;
}

static jlong rgbOf(JNIEnv *env, jobject color) {
  if (color == NULL) return -1;
  jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, color), "getRGB", "()I");
  return (jlong)(unsigned int)(*env)->CallIntMethod(env, color, m);
}

static char *copyString(JNIEnv *env, jstring s) {
  if (s == NULL) return NULL;
  const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
  char *copy = strdup(utf);
  (*env)->ReleaseStringUTFChars(env, s, utf);
  return copy;
}

static void setFont(JNIEnv *env, View *v, jobject font) {
  v->fontName[0] = 0;
  v->fontStyle = v->fontSize = 0;
  if (font == NULL) return;
  jclass c = (*env)->GetObjectClass(env, font);
  jstring name = (*env)->CallObjectMethod(env, font, (*env)->GetMethodID(env, c, "getName", "()Ljava/lang/String;"));
  char *s = copyString(env, name);
  snprintf(v->fontName, sizeof v->fontName, "%s", s);
  free(s);
  v->fontStyle = (*env)->CallIntMethod(env, font, (*env)->GetMethodID(env, c, "getStyle", "()I"));
  v->fontSize = (*env)->CallIntMethod(env, font, (*env)->GetMethodID(env, c, "getSize", "()I"));
}

static int cursorOf(JNIEnv *env, jobject cursor) {
  if (cursor == NULL) return -1;
  return (*env)->CallIntMethod(env, cursor, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cursor), "getType", "()I"));
}

static jlong newView(JNIEnv *env, const char *kind, jlong parentPtr, jint x, jint y, jint width, jint height,
                     jboolean enabled, jboolean visible, jobject font, jobject bg, jboolean bgSet, jobject fg,
                     jboolean fgSet, jobject cursor) {
  View *v = calloc(1, sizeof(View));
  v->kind = kind;
  v->parent = find(parentPtr);
  v->x = x; v->y = y; v->width = width; v->height = height;
  v->enabled = enabled; v->visible = visible;
  setFont(env, v, font);
  v->bg = rgbOf(env, bg); v->bgSet = bgSet;
  v->fg = rgbOf(env, fg); v->fgSet = fgSet;
  v->cursor = cursorOf(env, cursor);
  v->selected = -1;
  v->next = views;
  views = v;
  return (jlong)(intptr_t)v;
}

/* Text width from the font's size: an average glyph is six tenths of the point size wide. */
static int textWidth(View *v, const char *s) {
  int chars = 0;
  for (; s != NULL && *s; s++) {
    if ((*s & 0xC0) != 0x80) chars++;
  }
  return chars * (v->fontSize > 0 ? v->fontSize : 12) * 6 / 10;
}

static int textHeight(View *v) { return v->fontSize > 0 ? v->fontSize : 12; }

/* A Dimension or a Point: both are made from two ints. */
static jobject pair(JNIEnv *env, const char *className, int a, int b) {
  jclass c = (*env)->FindClass(env, className);
  return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(II)V"), a, b);
}

static jlong modelPtrOf(JNIEnv *env, jobject peer) {
  jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, peer), "fModelPtr", "J");
  return (*env)->GetLongField(env, peer, f);
}

static void setLabel(JNIEnv *env, jlong ptr, jstring label) {
  View *v = find(ptr);
  if (v == NULL) return;
  free(v->label);
  v->label = copyString(env, label);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) { return JNI_OK; }

/* AWTLockAccess */

JNIEXPORT void JNICALL Java_apple_awt_AWTLockAccess_init(JNIEnv *env, jclass c, jobject lock) {
  awtLock = (*env)->NewGlobalRef(env, lock);
}

JNIEXPORT void JNICALL Java_apple_awt_AWTLockAccess_awtLock(JNIEnv *env, jclass c) {
  (*env)->MonitorEnter(env, awtLock);
}

JNIEXPORT void JNICALL Java_apple_awt_AWTLockAccess_awtUnlock(JNIEnv *env, jclass c) {
  (*env)->MonitorExit(env, awtLock);
}

/* CColor: the stand-in hands out no colors of its own, so there is nothing to free. */

JNIEXPORT void JNICALL Java_apple_awt_CColor__1release(JNIEnv *env, jclass c, jlong nsColorPtr) { }

/* CToolkit: full keyboard access, kept as the Mac keeps it; bit 2 lets every control take the focus. */

JNIEXPORT jboolean JNICALL Java_apple_awt_CToolkit_allowKeyboardNavigation(JNIEnv *env, jclass c) {
  jclass system = (*env)->FindClass(env, "java/lang/System");
  jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
  jstring value = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "AppleKeyboardUIMode"));
  char *mode = copyString(env, value);
  jboolean all = (mode != NULL) && (atoi(mode) & 2) != 0;
  free(mode);
  return all;
}

/* Views made by the peers */

JNIEXPORT jlong JNICALL Java_apple_awt_CButton_createNativeButton(JNIEnv *env, jobject peer, jlong parentPtr,
    jint x, jint y, jint width, jint height, jboolean enabled, jboolean visible, jobject font, jobject bg,
    jboolean bgSet, jobject fg, jboolean fgSet, jobject cursor, jstring label) {
  jlong ptr = newView(env, "button", parentPtr, x, y, width, height, enabled, visible, font, bg, bgSet, fg, fgSet, cursor);
  setLabel(env, ptr, label);
  return ptr;
}

JNIEXPORT jlong JNICALL Java_apple_awt_CCheckbox_createNativeCheckbox(JNIEnv *env, jobject peer, jlong parentPtr,
    jint x, jint y, jint width, jint height, jboolean enabled, jboolean visible, jobject font, jobject bg,
    jboolean bgSet, jobject fg, jboolean fgSet, jobject cursor, jstring label, jboolean state) {
  jlong ptr = newView(env, "checkbox", parentPtr, x, y, width, height, enabled, visible, font, bg, bgSet, fg, fgSet, cursor);
  setLabel(env, ptr, label);
  find(ptr)->checked = state;
  return ptr;
}

JNIEXPORT jlong JNICALL Java_apple_awt_CChoice_createNativeChoice(JNIEnv *env, jobject peer, jlong parentPtr,
    jint x, jint y, jint width, jint height, jboolean enabled, jboolean visible, jobject font, jobject bg,
    jboolean bgSet, jobject fg, jboolean fgSet, jobject cursor) {
  return newView(env, "choice", parentPtr, x, y, width, height, enabled, visible, font, bg, bgSet, fg, fgSet, cursor);
}

JNIEXPORT jlong JNICALL Java_apple_awt_CPanel_createNativePanel(JNIEnv *env, jobject peer, jlong parentPtr,
    jint x, jint y, jint width, jint height, jboolean enabled, jboolean visible, jobject font, jobject bg,
    jboolean bgSet, jobject fg, jboolean fgSet, jobject cursor, jlong innerView) {
  jlong ptr = newView(env, "panel", parentPtr, x, y, width, height, enabled, visible, font, bg, bgSet, fg, fgSet, cursor);
  find(ptr)->innerView = innerView;
  return ptr;
}

JNIEXPORT void JNICALL Java_apple_awt_CPanel_setInnerView(JNIEnv *env, jobject peer, jlong ptr, jlong innerView, jboolean compatMode) {
  View *v = find(ptr);
  if (v == NULL) return;
  v->innerView = innerView;
  v->compatMode = compatMode;
}

/* CButton and CCheckbox */

JNIEXPORT void JNICALL Java_apple_awt_CButton__1setLabel(JNIEnv *env, jobject peer, jlong ptr, jstring label) {
  setLabel(env, ptr, label);
}

JNIEXPORT void JNICALL Java_apple_awt_CCheckbox__1setLabel(JNIEnv *env, jobject peer, jlong ptr, jstring label) {
  setLabel(env, ptr, label);
}

/* A checkbox's box stands beside its label. */
static int boxWidth(View *v) { return strcmp(v->kind, "checkbox") == 0 ? textHeight(v) + 6 : 0; }

JNIEXPORT jobject JNICALL Java_apple_awt_CButton__1getMinimumSize(JNIEnv *env, jobject peer, jlong ptr) {
  View *v = find(ptr);
  if (v == NULL) return NULL;
  return pair(env, "java/awt/Dimension", boxWidth(v) + textWidth(v, v->label) + 8, textHeight(v) + 8);
}

JNIEXPORT jobject JNICALL Java_apple_awt_CButton__1getPreferredSize(JNIEnv *env, jobject peer, jlong ptr) {
  View *v = find(ptr);
  if (v == NULL) return NULL;
  return pair(env, "java/awt/Dimension", boxWidth(v) + textWidth(v, v->label) + 28, textHeight(v) + 12);
}

JNIEXPORT void JNICALL Java_apple_awt_CCheckbox__1setState(JNIEnv *env, jobject peer, jlong ptr, jboolean state) {
  View *v = find(ptr);
  if (v != NULL) v->checked = state;
}

JNIEXPORT void JNICALL Java_apple_awt_CCheckbox__1setCheckboxGroup(JNIEnv *env, jobject peer, jlong ptr, jobject group) {
  View *v = find(ptr);
  if (v == NULL) return;
  if (v->group != NULL) (*env)->DeleteGlobalRef(env, v->group);
  v->group = (group == NULL) ? NULL : (*env)->NewGlobalRef(env, group);
}

/* CChoice */

JNIEXPORT jobject JNICALL Java_apple_awt_CChoice__1getMinimumSize(JNIEnv *env, jobject peer, jlong ptr) {
  View *v = find(ptr);
  if (v == NULL) return NULL;
  int longest = 0;
  for (int i = 0; i < v->itemCount; i++) {
    int w = textWidth(v, v->items[i]);
    if (w > longest) longest = w;
  }
  /* room for the pop-up arrow */
  return pair(env, "java/awt/Dimension", longest + 30, textHeight(v) + 8);
}

JNIEXPORT void JNICALL Java_apple_awt_CChoice__1add(JNIEnv *env, jobject peer, jlong ptr, jstring item, jint index) {
  View *v = find(ptr);
  if (v == NULL) return;
  if (index < 0 || index > v->itemCount) index = v->itemCount;
  v->items = realloc(v->items, (v->itemCount + 1) * sizeof(char *));
  memmove(v->items + index + 1, v->items + index, (v->itemCount - index) * sizeof(char *));
  v->items[index] = copyString(env, item);
  v->itemCount++;
}

JNIEXPORT void JNICALL Java_apple_awt_CChoice__1remove(JNIEnv *env, jobject peer, jlong ptr, jint index) {
  View *v = find(ptr);
  if (v == NULL || index < 0 || index >= v->itemCount) return;
  free(v->items[index]);
  memmove(v->items + index, v->items + index + 1, (v->itemCount - index - 1) * sizeof(char *));
  v->itemCount--;
  if (v->selected >= v->itemCount) v->selected = v->itemCount - 1;
}

JNIEXPORT void JNICALL Java_apple_awt_CChoice__1removeAll(JNIEnv *env, jobject peer, jlong ptr) {
  View *v = find(ptr);
  if (v == NULL) return;
  for (int i = 0; i < v->itemCount; i++) free(v->items[i]);
  v->itemCount = 0;
  v->selected = -1;
}

JNIEXPORT void JNICALL Java_apple_awt_CChoice__1select(JNIEnv *env, jobject peer, jlong ptr, jint index) {
  View *v = find(ptr);
  if (v != NULL) v->selected = index;
}

/* CComponent: focus */

JNIEXPORT jboolean JNICALL Java_apple_awt_CComponent_processSynchronousLightweightTransfer(JNIEnv *env, jobject peer,
    jobject heavyweight, jobject descendant, jboolean temporary, jboolean focusedWindowChangeAllowed, jlong time) {
  jclass kfm = (*env)->FindClass(env, "java/awt/KeyboardFocusManager");
  jmethodID m = (*env)->GetStaticMethodID(env, kfm, "processSynchronousLightweightTransfer", "(Ljava/awt/Component;Ljava/awt/Component;ZZJ)Z");
  return (*env)->CallStaticBooleanMethod(env, kfm, m, heavyweight, descendant, temporary, focusedWindowChangeAllowed, time);
}

JNIEXPORT jboolean JNICALL Java_apple_awt_CComponent__1requestFocus(JNIEnv *env, jobject peer, jobject lightweightChild,
    jboolean temporary, jboolean focusedWindowChangeAllowed, jlong time, jobject cause) {
  View *v = find(modelPtrOf(env, peer));
  if (v == NULL || !v->visible || !v->enabled) return JNI_FALSE;
  focused = v;
  return JNI_TRUE;
}

/* ComponentModel */

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setVisible(JNIEnv *env, jobject peer, jlong ptr, jboolean visible) {
  View *v = find(ptr);
  if (v != NULL) v->visible = visible;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setEnabled(JNIEnv *env, jobject peer, jlong ptr, jboolean enabled) {
  View *v = find(ptr);
  if (v != NULL) v->enabled = enabled;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setBounds(JNIEnv *env, jobject peer, jlong ptr,
    jint x, jint y, jint width, jint height) {
  View *v = find(ptr);
  if (v == NULL) return;
  v->x = x; v->y = y; v->width = width; v->height = height;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setForeground(JNIEnv *env, jobject peer, jlong ptr, jobject color) {
  View *v = find(ptr);
  if (v == NULL) return;
  v->fg = rgbOf(env, color);
  v->fgSet = color != NULL;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setBackground(JNIEnv *env, jobject peer, jlong ptr, jobject color) {
  View *v = find(ptr);
  if (v == NULL) return;
  v->bg = rgbOf(env, color);
  v->bgSet = color != NULL;
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1setFont(JNIEnv *env, jobject peer, jlong ptr, jobject font) {
  View *v = find(ptr);
  if (v != NULL) setFont(env, v, font);
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1updateCursorImmediately(JNIEnv *env, jobject peer, jlong ptr, jobject cursor) {
  View *v = find(ptr);
  if (v != NULL) v->cursor = cursorOf(env, cursor);
}

/* A view's origin is in its parent's; a view with no parent is placed on the screen. */
JNIEXPORT jobject JNICALL Java_apple_awt_ComponentModel__1getLocationOnScreen(JNIEnv *env, jobject peer, jlong ptr) {
  int x = 0, y = 0;
  for (View *v = find(ptr); v != NULL; v = v->parent) {
    x += v->x;
    y += v->y;
  }
  return pair(env, "java/awt/Point", x, y);
}

JNIEXPORT void JNICALL Java_apple_awt_ComponentModel__1dispose(JNIEnv *env, jobject peer, jlong ptr) {
  View *v = find(ptr);
  if (v == NULL) return;
  View **p = &views;
  while (*p != NULL) {
    if (*p == v) {
      *p = v->next;
    } else {
      if ((*p)->parent == v) (*p)->parent = NULL;
      p = &(*p)->next;
    }
  }
  if (focused == v) focused = NULL;
  if (v->group != NULL) (*env)->DeleteGlobalRef(env, v->group);
  if (v->dropTarget != NULL) (*env)->DeleteGlobalRef(env, v->dropTarget);
  for (int i = 0; i < v->itemCount; i++) free(v->items[i]);
  free(v->items);
  free(v->label);
  free(v);
}

/* CDropTarget */

JNIEXPORT void JNICALL Java_apple_awt_CDropTarget__1register(JNIEnv *env, jclass c, jlong ptr, jobject dropTarget) {
  View *v = find(ptr);
  if (v == NULL) return;
  if (v->dropTarget != NULL) (*env)->DeleteGlobalRef(env, v->dropTarget);
  v->dropTarget = (*env)->NewGlobalRef(env, dropTarget);
}

JNIEXPORT void JNICALL Java_apple_awt_CDropTarget__1unregister(JNIEnv *env, jclass c, jlong ptr) {
  View *v = find(ptr);
  if (v == NULL || v->dropTarget == NULL) return;
  (*env)->DeleteGlobalRef(env, v->dropTarget);
  v->dropTarget = NULL;
}

/* NativeViews */

typedef struct { char *text; size_t length; } Buffer;

static void put(Buffer *b, const char *format, ...) {
  va_list args;
  va_start(args, format);
  int n = vsnprintf(NULL, 0, format, args);
  va_end(args);
  b->text = realloc(b->text, b->length + n + 1);
  va_start(args, format);
  vsnprintf(b->text + b->length, n + 1, format, args);
  va_end(args);
  b->length += n;
}

static void putColor(Buffer *b, const char *name, jlong argb, jboolean set) {
  if (argb < 0) put(b, " %s=none", name);
  else put(b, " %s=#%08llx", name, (long long)argb);
  put(b, " %sSet=%s", name, set ? "true" : "false");
}

JNIEXPORT jstring JNICALL Java_nativeviews_NativeViews_describe(JNIEnv *env, jclass c, jobject peer) {
  View *v = find(modelPtrOf(env, peer));
  if (v == NULL) return (*env)->NewStringUTF(env, "no view");
  Buffer b = { NULL, 0 };
  put(&b, "%s view=%lld parent=%lld bounds=%d,%d,%d,%d enabled=%s visible=%s font=%s,%d,%d", v->kind,
      (long long)(intptr_t)v, (long long)(intptr_t)v->parent, v->x, v->y, v->width, v->height,
      v->enabled ? "true" : "false", v->visible ? "true" : "false", v->fontName, v->fontStyle, v->fontSize);
  putColor(&b, "bg", v->bg, v->bgSet);
  putColor(&b, "fg", v->fg, v->fgSet);
  put(&b, " cursor=%d label=%s checked=%s", v->cursor, v->label ? v->label : "null", v->checked ? "true" : "false");
  if (v->group == NULL) {
    put(&b, " group=null");
  } else {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID hash = (*env)->GetStaticMethodID(env, system, "identityHashCode", "(Ljava/lang/Object;)I");
    put(&b, " group=@%x", (unsigned int)(*env)->CallStaticIntMethod(env, system, hash, v->group));
  }
  put(&b, " items=[");
  for (int i = 0; i < v->itemCount; i++) put(&b, i == 0 ? "%s" : ", %s", v->items[i]);
  put(&b, "] selected=%d inner=%lld compat=%s focused=%s dropTarget=%s", v->selected, (long long)v->innerView,
      v->compatMode ? "true" : "false", focused == v ? "true" : "false", v->dropTarget ? "true" : "false");
  jstring s = (*env)->NewStringUTF(env, b.text);
  free(b.text);
  return s;
}
