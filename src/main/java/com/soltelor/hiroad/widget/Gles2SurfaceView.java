/*
 * Sets up a GLSurfaceView to render with an OpenGL ES 2.0 context on an opaque framebuffer with 8
 * bits per colour channel, no alpha and a depth buffer of at least 16 bits. The constructor
 * installs two strategies that GLSurfaceView uses when it creates its EGL surface: the config
 * chooser picks the framebuffer format first, then the context factory creates, and later
 * destroys, a context for that config. The chooser's request to EGL is looser than its final test,
 * so it filters EGL's matches itself and returns the first one that fits.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class Gles2SurfaceView extends GLSurfaceView
{
    /** 创建一个新对象 */
    public Gles2SurfaceView(Context context)
    {
        // GLSurfaceView accepts these two setters only before setRenderer is called, so installing
        // them here keeps that order for any caller.
        super(context);
        // 采用OpenGL ES 2.0版本
        setEGLContextFactory(new Gles2ContextFactory());
        
        // 采用RGB888、D16以上、A0的颜色选择器
        setEGLConfigChooser(new Rgb888ConfigChooser());
    }
    
    /** OpenGL ES 2.0环境的上下文工厂类 */
    private static class Gles2ContextFactory implements EGLContextFactory
    {
        /** 该属性控制当前使用的OpenGL ES版本 */
        private static int contextClientVersion = 0x3098;
        
        /** 创建一个context */
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
        {
            // 采用OpenGL ES 2.0环境
            int[] attribList = { contextClientVersion, 2, EGL10.EGL_NONE };
            
            // 创建context
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);
            
            // 返回已创建的context
            return context;
        }
        
        /** 销毁当前的context */
        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            // 释放context
            egl.eglDestroyContext(display, context);
        }
    }
    
    /** RGB888、D16以上、A0帧缓冲格式的颜色选择器 */
    private static class Rgb888ConfigChooser implements EGLConfigChooser
    {
        /** 根据RGB888、D16以上、A0选取指定的配置信息，无符合要求的配置时返回null */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            // 缺省的颜色配置信息属性列表（0x3040为EGL_RENDERABLE_TYPE，4为EGL_OPENGL_ES2_BIT）
            int[] attribs = new int[] { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
                    0x3040, 4, EGL10.EGL_NONE };
            
            // 符合要求的配置信息列表的大小
            int[] value = new int[1];
            
            // 获得符合配置信息列表大小
            egl.eglChooseConfig(display, attribs, null, 0, value);
            
            // 获得配置信息的总数
            int total = value[0];
            
            // 异常发生-无法选取配置信息
            if (total <= 0)
            {
                // The count comes from the first eglChooseConfig call, made with a null array only
                // to learn how many configs match; zero matches ends the search here instead of
                // allocating an empty array.
                throw new IllegalArgumentException("fail to choose EGL configs");
            }
            
            // 配置信息数组
            EGLConfig[] configs = new EGLConfig[total];
            
            // 获取符合要求的配置信息数组
            egl.eglChooseConfig(display, attribs, configs, total, value);
            
            // 逐一判断
            for (EGLConfig config : configs)
            {
                // attribValue is shared by all five queries, but each size variable starts at 0
                // and takes the queried value only when its query succeeds, so a failed query
                // fails the config instead of reusing the previous attribute's value.
                int[] attribValue = new int[1];
                int depthvalue = 0;
                int redvalue = 0;
                int greenvalue = 0;
                int bluevalue = 0;
                int alphavalue = 0;
                
                // D16
                if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, attribValue))
                {
                    depthvalue = attribValue[0];
                }
                
                // 深度位数不足
                if (depthvalue < 16)
                {
                    // Depth is tested before the colour sizes so shallow configs are skipped
                    // without further queries; a 24-bit depth passes, a 0-bit one is skipped.
                    continue;
                }
                
                // R8-判断是否为rgb888帧缓冲颜色格式
                if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, attribValue))
                {
                    // The sizes must match exactly below even though EGL was only asked for at
                    // least 4 bits each, so a 5-6-5 config, or an 8-8-8 config with 8 alpha bits,
                    // reaches this point and is rejected.
                    redvalue = attribValue[0];
                }
                
                // G8-判断是否为rgb888帧缓冲颜色格式
                if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, attribValue))
                {
                    greenvalue = attribValue[0];
                }
                
                // B8-判断是否为rgb888帧缓冲颜色格式
                if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, attribValue))
                {
                    bluevalue = attribValue[0];
                }
                
                // A0-判断透明缓冲位数
                if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, attribValue))
                {
                    alphavalue = attribValue[0];
                }
                
                // 红、绿、蓝缓冲位数为8位，透明缓冲位数为0位
                if (redvalue == 8 && greenvalue == 8 && bluevalue == 8 && alphavalue == 0)
                {
                    // 返回符合要求的配置
                    return config;
                }
            }
            
            // 没有符合要求的配置
            return null;
        }
    }
}
