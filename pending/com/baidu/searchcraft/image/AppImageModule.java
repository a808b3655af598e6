package com.baidu.searchcraft.image;

import android.content.Context;

import com.a.a.d.b.b.f;
import com.a.a.d.b.h;
import com.a.a.d.c.g;
import com.a.a.e_2;
import com.a.a.f.a_2;
import com.a.a.f_2;
import com.a.a.j_2;

import java.io.InputStream;

public class AppImageModule extends a_2 {

    @Override
    public void a(Context context, f_2 builder) {
        // Sets the default disk cache strategy for all requests, using h.a from the library.
        builder.a(
                new com.a.a.h.d_2()
                        .b(h.a));
        // Max 200mb.
        int diskCacheSizeBytes = 1024 * 1024 * 200;
        builder.a(new f(context, diskCacheSizeBytes));
    }

    @Override
    public boolean a() {
        // Returning false here turns the inherited a() behaviour off for this module.
        return false;
    }

    @Override
    public void a(Context context,
                  e_2 imageLoader,
                  j_2 registry) {

        registry.b(g.class, InputStream.class,
                new com.a.a.c.a.c_2.a_2());
    }
}
