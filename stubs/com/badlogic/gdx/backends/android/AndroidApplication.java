/*
 * A plain stand-in for libGDX's AndroidApplication (gdx-backend-android needs OpenGL ES and a
 * device, which this build's machines lack). initializeForView returns a plain View for the game's
 * surface and runs the ApplicationListener on libGDX's headless backend, on its own thread as the
 * real render thread is; internal files are read from the app's assets, and a GL that draws nothing
 * stands in for the renderer. Only the members the app uses are here.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidApplication extends Activity {
    private HeadlessApplication app;
    private ApplicationListener listener;

    public Context getContext() {
        return this;
    }

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        if (config.useWakelock) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        final Files assets = new AssetFiles(getAssets());
        Gdx.gl = Gdx.gl20 = silentGl();
        HeadlessApplicationConfiguration headless = new HeadlessApplicationConfiguration();
        headless.updatesPerSecond = 60;
        app = new HeadlessApplication(listener, headless) {
            @Override
            protected void mainLoop() {
                Gdx.files = assets;
                super.mainLoop();
            }
        };
        return new View(this);
    }

    @Override
    protected void onPause() {
        if (app != null) {
            app.postRunnable(listener::pause);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) {
            // Also posted on the first onResume after initializeForView, so the listener gets
            // resume right after create at launch, unlike libGDX's Android backend, which skips
            // that first resume.
            app.postRunnable(listener::resume);
        }
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            app.exit();
        }
        super.onDestroy();
    }

    /** A GL that draws nothing: it hands out names and reports shaders as compiled and linked. */
    private static GL20 silentGl() {
        AtomicInteger names = new AtomicInteger();
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                return names.incrementAndGet();
            }
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
                return null;
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) {
                return 0;
            }
            if (type == boolean.class) {
                return false;
            }
            return type == String.class ? "" : null;
        });
    }

    /** The headless files, with internal ones read from the app's assets as on Android. */
    private static class AssetFiles implements Files {
        private final HeadlessFiles files = new HeadlessFiles();
        private final AssetManager assets;

        AssetFiles(AssetManager assets) {
            this.assets = assets;
        }

        @Override
        public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
        }

        @Override
        public FileHandle classpath(String path) {
            return files.classpath(path);
        }

        @Override
        public FileHandle internal(String path) {
            return new AssetHandle(assets, path);
        }

        @Override
        public FileHandle external(String path) {
            return files.external(path);
        }

        @Override
        public FileHandle absolute(String path) {
            return files.absolute(path);
        }

        @Override
        public FileHandle local(String path) {
            return files.local(path);
        }

        @Override
        public String getExternalStoragePath() {
            return files.getExternalStoragePath();
        }

        @Override
        public boolean isExternalStorageAvailable() {
            return files.isExternalStorageAvailable();
        }

        @Override
        public String getLocalStoragePath() {
            return files.getLocalStoragePath();
        }

        @Override
        public boolean isLocalStorageAvailable() {
            return files.isLocalStorageAvailable();
        }
    }

    private static class AssetHandle extends FileHandle {
        private final AssetManager assets;

        AssetHandle(AssetManager assets, String path) {
            super(new File(path), Files.FileType.Internal);
            this.assets = assets;
        }

        @Override
        public InputStream read() {
            try {
                return assets.open(path());
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading file: " + path(), e);
            }
        }

        @Override
        public boolean exists() {
            try (InputStream ignored = assets.open(path())) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public FileHandle child(String name) {
            return new AssetHandle(assets, path().isEmpty() ? name : path() + "/" + name);
        }

        @Override
        public FileHandle parent() {
            File parent = file().getParentFile();
            return new AssetHandle(assets, parent == null ? "" : parent.getPath());
        }

        @Override
        public FileHandle sibling(String name) {
            return parent().child(name);
        }
    }
}
