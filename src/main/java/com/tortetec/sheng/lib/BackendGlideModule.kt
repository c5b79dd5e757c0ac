/*
 * Glide calls registerComponents during setup, and from then on every GlideUrl-to-InputStream load
 * goes through the factory built there. That factory's loader accepts every model and hands each
 * one to a fresh fetcher built on the resolved URL.
 */
package com.tortetec.sheng.lib

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.HttpUrlFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.GlideModule
import java.io.InputStream

/**
 * Sends Glide's image requests through the backend setting too (NetworkManager.resolveUrl), as every
 * other request; unset, the image URLs stay as written. Registered in the manifest (meta-data "GlideModule").
 */
@Suppress("DEPRECATION")
class BackendGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace drops the loaders Glide registered for this model and data pair, so no default
        // loader competes with this one.
        registry.replace(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                // The original model stays as the LoadData key, so Glide's caches are keyed by the
                // URL as written, and only the fetch itself uses the resolved URL. The 2500 passed
                // to HttpUrlFetcher is its timeout in milliseconds.
                override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                    ModelLoader.LoadData(model, HttpUrlFetcher(GlideUrl(NetworkManager.resolveUrl(model.toStringUrl())), 2500))

                override fun handles(model: GlideUrl) = true
            }

            override fun teardown() {}
        })
    }
}
