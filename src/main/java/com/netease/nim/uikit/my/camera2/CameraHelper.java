package com.netease.nim.uikit.my.camera2;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the preview of a device camera (android.hardware.Camera) on a SurfaceView, and plays a
 * recorded video back on the same surface. The camera opens as soon as the surface exists and is
 * released when it goes. Preview frames, taken pictures and detected faces (in the view's
 * coordinates) go to the {@link CallBack}.
 */
public class CameraHelper implements SurfaceHolder.Callback {

    private static final String TAG = "CameraHelper";

    public interface CallBack {
        void onPreviewFrame(byte[] data);

        void onTakePic(byte[] data);

        void onFaceDetect(ArrayList<RectF> faces);
    }

    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    public SurfaceHolder mSurfaceHolder;
    /**
     * Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
     */
    public int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Degrees the preview is turned clockwise to show upright; also the recording's orientation
     * hint.
     */
    public int mDisplayOrientation;
    private Camera mCamera;
    private MediaPlayer mMediaPlayer;
    private CallBack mCallBack;

    public CameraHelper(Activity activity, SurfaceView surfaceView) {
        mActivity = activity;
        mSurfaceView = surfaceView;
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            openCamera();
        }
    }

    public void addCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The open camera, or null when none is open.
     */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Takes a picture; its JPEG bytes, as the sensor sees it (not turned), go to onTakePic.
     */
    public void takePic() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (mCallBack != null) {
                    mCallBack.onTakePic(data);
                }
            }
        });
    }

    /**
     * Switches between the back and the front camera.
     */
    public void exchangeCamera() {
        mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        openCamera();
    }

    /**
     * Freezes the preview, keeping the camera open.
     */
    public void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.setFaceDetectionListener(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Ends any playback and starts the preview again on a freshly opened camera.
     */
    public void reSetCamera() {
        stopPlay();
        releaseCamera();
        openCamera();
    }

    /**
     * Plays the video at path over and over on the surface; the camera must be released first.
     */
    public void playVideo(String path) {
        stopPlay();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "playVideo " + path, e);
            stopPlay();
        }
    }

    public void stopPlay() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null && mMediaPlayer == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPlay();
        releaseCamera();
    }

    private void openCamera() {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            Log.w(TAG, "no camera facing " + mCameraFacing);
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            mDisplayOrientation = displayOrientation(info);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = previewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (mCallBack != null) {
                        mCallBack.onPreviewFrame(data);
                    }
                }
            });
            mCamera.startPreview();
            startFaceDetection(parameters);
        } catch (Exception e) {
            Log.e(TAG, "openCamera", e);
            releaseCamera();
        }
    }

    /**
     * The clockwise turn that shows this camera's preview upright on the current screen rotation.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        int degrees;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front preview is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported preview size whose shape is closest to the view's (sizes are given in the
     * sensor's landscape terms), the larger one on a tie.
     */
    private Camera.Size previewSize(List<Camera.Size> sizes) {
        if (sizes == null || mSurfaceView.getWidth() == 0 || mSurfaceView.getHeight() == 0) {
            return null;
        }
        boolean turned = mDisplayOrientation == 90 || mDisplayOrientation == 270;
        float viewRatio = turned
                ? (float) mSurfaceView.getHeight() / mSurfaceView.getWidth()
                : (float) mSurfaceView.getWidth() / mSurfaceView.getHeight();
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - viewRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void startFaceDetection(Camera.Parameters parameters) {
        if (parameters.getMaxNumDetectedFaces() <= 0) {
            return;
        }
        mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                if (mCallBack != null) {
                    mCallBack.onFaceDetect(toViewRects(faces));
                }
            }
        });
        try {
            mCamera.startFaceDetection();
        } catch (RuntimeException e) {
            Log.w(TAG, "face detection not started", e);
        }
    }

    /**
     * Maps the faces from the camera's (-1000..1000) space onto the view.
     */
    private ArrayList<RectF> toViewRects(Camera.Face[] faces) {
        Matrix matrix = new Matrix();
        matrix.setScale(mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        matrix.postRotate(mDisplayOrientation);
        matrix.postScale(mSurfaceView.getWidth() / 2000f, mSurfaceView.getHeight() / 2000f);
        matrix.postTranslate(mSurfaceView.getWidth() / 2f, mSurfaceView.getHeight() / 2f);
        ArrayList<RectF> rects = new ArrayList<>();
        if (faces != null) {
            for (Camera.Face face : faces) {
                RectF rect = new RectF(face.rect);
                matrix.mapRect(rect);
                rects.add(rect);
            }
        }
        return rects;
    }
}
