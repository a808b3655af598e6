/*
 * Finds the largest texture dimension the device's GL supports and caches it in a static field, so
 * later calls return the stored value. On API 21 and above it builds a throwaway EGL display,
 * config, 64x64 pbuffer surface and context. It makes them current just long enough to query
 * GL_MAX_TEXTURE_SIZE, then tears them down. Below API 21 it queries GLES directly on whatever
 * context the calling thread has. A missing config or a non-positive answer gives 4096.
 */
package com.baidu.searchcraft.library.utils.common;

import android.opengl.GLES10;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GlUtils {

    /**
     * -1 means the value has not been queried yet; after the first getMaxTextureSize call the
     * field is always positive.
     */
    private static int maxTextureSize = -1;

    /**
     * Returns the device's maximum texture dimension.
     * @return maximum size a texture can be on the device
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize < 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                maxTextureSize = readMaxTextureSizeEgl();
            } else {
                maxTextureSize = readMaxTextureSizeGles();
            }

            // Covers a query that wrote nothing and left the result at 0; 4096 is then used and
            // cached like a real answer.
            if (maxTextureSize <= 0) {
                maxTextureSize = 4096;
            }
        }

        return maxTextureSize;
    }

    private static int readMaxTextureSizeGles() {
        // Reads from whatever GL context is current on the calling thread; a new int array starts
        // at 0, so a query that writes nothing returns 0.
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize[0];
    }

    private static int readMaxTextureSizeEgl() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dis = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] vers = new int[2];
        // The display must be initialized before a config can be chosen; the version numbers
        // written to vers are not used afterwards.
        egl.eglInitialize(dis, vers);

        // Asks for an RGB color buffer at level 0 that can back a pbuffer surface; the list must
        // end with EGL_NONE.
        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(dis, configAttr, configs, 1, numConfig);

        int maxSize;

        // eglChooseConfig writes the number of matching configs into numConfig; with none there is
        // nothing to build a context on, so 4096 is returned without a query.
        if (numConfig[0] == 0) {
            // TROUBLE! No config found.
            maxSize = 4096;
        } else {
            EGLConfig config = configs[0];

            int[] surfAttr = {
                    EGL10.EGL_WIDTH, 64,
                    EGL10.EGL_HEIGHT, 64,
                    EGL10.EGL_NONE
            };
            // A small offscreen surface is enough, because the query only needs some context to be
            // current.
            EGLSurface surf = egl.eglCreatePbufferSurface(dis, config, surfAttr);

            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
            int[] ctxAttrib = {
                    EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE
            };
            // The attribute list asks for client version 1, which matches the GLES10 query below.
            EGLContext ctx = egl.eglCreateContext(dis, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
            egl.eglMakeCurrent(dis, surf, surf, ctx);

            int[] maxSizeArray = new int[1];
            GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSizeArray, 0);
            maxSize = maxSizeArray[0];

            // Unbinds the surface and context before destroying them so neither is still current
            // when freed, then terminates the display.
            egl.eglMakeCurrent(dis, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(dis, surf);
            egl.eglDestroyContext(dis, ctx);
            egl.eglTerminate(dis);
        }

        return maxSize;
    }

}
