/*
 * Kotlin zero-argument function that builds the location converter and serves as the initializer
 * for LocationHelper's lazy converter.
 */
package com.baidu.searchcraft.location;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.baidu.searchcraft.library.utils.log.Logger;

final class ConverterLoader extends Lambda<SSLocationConverter> implements Function0<SSLocationConverter> {

    public static final ConverterLoader INSTANCE = new ConverterLoader();

    @Override
    public SSLocationConverter invoke() {
        return this.createConverter();
    }

    /**
     * Returns null only if the constructor throws an Exception. The constructor catches its own
     * library-load failure, so an instance is still returned then, and its native calls fail
     * later.
     */
    public final SSLocationConverter createConverter() {
        SSLocationConverter sSLocationConverter = null;
        try {
            sSLocationConverter = new SSLocationConverter();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("LocationConverter", "So Library Load Failed");
        }
        return sSLocationConverter;
    }

    ConverterLoader() {
        // Passes the arity 0 that Kotlin's Lambda base expects.
        super(0);
    }
}
