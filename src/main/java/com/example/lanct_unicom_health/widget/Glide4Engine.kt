/*
 * Matisse's image loading done by Glide.
 */
package com.example.lanct_unicom_health.widget

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zhihu.matisse.engine.ImageEngine

class Glide4Engine : ImageEngine {
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        // override decodes at Matisse's requested resizeX by resizeY, so grid thumbnails are not
        // loaded at full size.
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView)
    }
}
