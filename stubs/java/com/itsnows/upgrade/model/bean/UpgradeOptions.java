package com.itsnows.upgrade.model.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Replacement for the upgrade library's options (com.itsnows.upgrade, not served). UpgradeManager
 * acts on title, description, url and storage. Theme, icon, multithreading (enabled, pools), md5,
 * autoclean and automount are kept as given, but nothing acts on them here.
 */
public class UpgradeOptions {
    private int theme;
    private Bitmap icon;
    private String title;
    private String description;
    private String url;
    private File storage;
    private boolean multithreadEnabled;
    private int multithreadPools;
    private String md5;
    private boolean autocleanEnabled;
    private boolean automountEnabled;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public File getStorage() {
        return storage;
    }

    public static class Builder {
        private final UpgradeOptions options = new UpgradeOptions();

        public Builder setTheme(int theme) {
            options.theme = theme;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            options.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            options.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            options.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            options.url = url;
            return this;
        }

        public Builder setStorage(File storage) {
            options.storage = storage;
            return this;
        }

        public Builder setMultithreadEnabled(boolean enabled) {
            options.multithreadEnabled = enabled;
            return this;
        }

        public Builder setMultithreadPools(int pools) {
            options.multithreadPools = pools;
            return this;
        }

        public Builder setMd5(String md5) {
            options.md5 = md5;
            return this;
        }

        public Builder setAutocleanEnabled(boolean enabled) {
            options.autocleanEnabled = enabled;
            return this;
        }

        public Builder setAutomountEnabled(boolean enabled) {
            options.automountEnabled = enabled;
            return this;
        }

        public UpgradeOptions build() {
            return options;
        }
    }
}
