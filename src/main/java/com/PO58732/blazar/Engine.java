/*
 * Builds a native GL wrapper and a set of asset file paths when constructed, then exposes them
 * through getters. The constructor sets the wrapper's generation mode from the app controller
 * before initializing it, and derives each asset path from one base directory.
 */
package com.PO58732.blazar;

import com.PO58732.ALAppController;
import com.zaldatix.glJni.GL2JNILib;

/**
 * Encapsulates the Model engine
 */
public class Engine {

    /**
     * Assigned and initialized in the constructor, so it is non-null once construction returns.
     */
    protected GL2JNILib gl2jniLib = null;
    protected String faceModifyPath;
    protected String face_meshpath;
    protected String fatb_mesh_path;
    protected String mrph_mesh_path;
    protected String mrph_point_path;
    protected String teeth_texture_path;
    protected String teeth2_texture_path;

    public Engine(String faceModifyPath, String fatb_mrph_path) {
        this.faceModifyPath = faceModifyPath;

        gl2jniLib = new GL2JNILib();
        // The mode is set before initJNI, so it is already in place when initialization runs.
        gl2jniLib.setGenMode(ALAppController.getGenMode());
        gl2jniLib.initJNI();

        // Paths are joined with a plain "/", so a base of "assets" gives "assets/face_mesh.bin",
        // and a base ending in a slash gives a doubled slash.
        face_meshpath = fatb_mrph_path + "/face_mesh.bin";
        fatb_mesh_path = fatb_mrph_path + "/brft_mesh.bin";
        mrph_mesh_path = fatb_mrph_path + "/age_mrph_mesh.bin";
        mrph_point_path = fatb_mrph_path + "/mrph_point.txt";
        teeth_texture_path = fatb_mrph_path + "/teeth.tga";
        teeth2_texture_path = fatb_mrph_path + "/teeth_old.tga";
    }

    public GL2JNILib getGl2jniLib() {
        return gl2jniLib;
    }

    public String getFaceModifyPath() {
        return faceModifyPath;
    }

    public String getFace_meshpath() {
        return face_meshpath;
    }

    public String getFatb_mesh_path() {
        return fatb_mesh_path;
    }

    public String getMrph_mesh_path() {
        return mrph_mesh_path;
    }

    public String getMrph_point_path() {
        return mrph_point_path;
    }

    public String getTeeth_texture_path() {
        return teeth_texture_path;
    }

    public String getTeeth2_texture_path() {
        return teeth2_texture_path;
    }


}
