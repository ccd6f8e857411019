/*
 * Turns one source image into one output file for an ImageZipper. The constructor reads only the
 * source's pixel size. compress picks a sizing strategy from the zipper's mode, and each strategy
 * works out a target width, a target height and a size budget in kilobytes. compressAndSave then
 * decodes with a power-of-two sample size, optionally scales to the exact target and rotates by
 * the Exif angle. saveBitmap lowers the JPEG quality until the bytes fit the budget. copyOriginal
 * copies JPEG sources unchanged and sends other formats through the same encoder at source size.
 */
package com.qq.reader.common.imagepicker.imgzip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.qq.reader.component.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class Engine {

    private File outputFile;
    /**
     * 图片源文件路径
     */
    private String sourcePath;

    private int sourceWidth;
    private int sourceHeight;

    Engine(String srcImg, File desImg) throws IOException {
        this.outputFile = desImg;
        this.sourcePath = srcImg;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // A bounds-only decode allocates no pixels; if the file cannot be decoded, outWidth and
        // outHeight are -1.
        BitmapFactory.decodeFile(srcImg, options);


        sourceWidth = options.outWidth;
        sourceHeight = options.outHeight;
    }

    /**
     * 缩放图片
     * @param path    图片路径
     * @param maxWidth   缩放的最大尺寸
     * @param maxHeight   缩放的最大尺寸
     * @return 按采样率解码后的图片
     */
    private Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);


        int scale = 1;

        // Doubles scale until both sides fit, then halves it once if half is nearer the integer
        // ratio. Example: 5000x5000 into 1000x1000 reaches 8 and the ratio is 5. Since |4-5| <
        // |8-5|, scale 4 decodes 1250x1250, which is above the maximum.
        while (options.outHeight / scale > maxHeight || options.outWidth / scale > maxWidth) {
            scale *= 2;
        }
        int ratio = Math.max(options.outWidth / maxWidth, options.outHeight / maxHeight);
        if (ratio != scale) {
            int tscale = (scale) / 2;
            if (Math.abs(tscale - ratio) < Math.abs(scale - ratio)) {
                scale /= 2;
            }
        }
        // Decoding every scale-th pixel divides each side by scale and memory use by scale
        // squared.
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     *
     * @param targetWidth   缩放或者压缩的目标宽度
     * @param targetHeight  缩放或者压缩的目标高度
     * @param orientation   exif文件中包含的方向值
     * @param maxSize       压缩参数
     * @return 压缩结果
     * @throws IOException
     */
    private ZippedImg compressToFile(String filePath, File targetFile, int targetWidth, int targetHeight, int orientation, long maxSize) throws IOException {
       // Non-forced, so the result keeps whatever size the sample size yields.
       return compressAndSave(filePath,  targetFile,  targetWidth,  targetHeight,  orientation,  maxSize,false);
    }

    /**
     *
     * @param targetWidth 目标宽度
     * @param targetHeight  目标高度
     * @param forceWithHeight 是否强制使用此宽高 为false 按照比例缩放。
     *
     * @throws IOException
     */
    private ZippedImg compressAndSave(String filePath,File targetFile, int targetWidth, int targetHeight,int orientation, long maxSize, boolean forceWithHeight) throws IOException {
        Bitmap result = decodeSampledBitmap(filePath, targetWidth, targetHeight);
        if(forceWithHeight){
            // Only in forced mode is the bitmap rescaled, with filtering, to the exact target,
            // even if that changes its aspect ratio.
            if(result.getWidth()!= targetWidth || result.getHeight()!=targetHeight){
                Logger.i("ImageZipper", "Engine forceWithHeight " + result.getWidth() + "  " + result.getHeight() + ";bitmap " + targetWidth + "  " + targetHeight);
                result = Bitmap.createScaledBitmap(result,targetWidth,targetHeight,true);
            }

        }

        // Rotation comes after scaling, so targets are given in stored orientation; a 90 or 270
        // degree turn swaps the saved width and height.
        if (orientation != 0) {
            result = rotateBitmap(orientation, result);
        }

        File targetFileDst = saveBitmap(targetFile, result, maxSize);

        return new ZippedImg(sourcePath, targetFileDst,result.getWidth(),result.getHeight());
    }

    private ZippedImg compressByMaxSize(ImageZipper builder) throws IOException {

        File oldFile = new File(sourcePath);
        String sourcePath = oldFile.getAbsolutePath();

        int orientation = getExifRotation(sourcePath);
        // The budget is maxSizeKb when it is positive and below the file's size in KB; otherwise
        // it is the file's own size.
        long maxSize = builder.getMaxSize()>0 && builder.getMaxSize()<oldFile.length()/1024 ?
                builder.getMaxSize() : oldFile.length() / 1024L;
        int[] whSize = getImageSize(sourcePath);
        int srcWidth = whSize[0];
        int srcHeight = whSize[1];
        int targetWidth = builder.getTargetWidth();
        int targetHeight = builder.getTargetHeight();
        // A target side that differs from the source wins over everything else. A missing side
        // falls back to the source side, and the output is forced to exactly that size.
        if((targetWidth > 0 && targetWidth!=srcWidth) || (targetHeight>0 && targetHeight!=srcHeight)) {
            targetWidth = targetWidth>0 ? targetWidth : srcWidth;
            targetHeight = targetHeight>0 ? targetHeight : srcHeight;
            Logger.i("ZippedImg", "customCompress: targetWidth=" + targetWidth + ", targetHeight=" + targetHeight+", width=" + srcWidth + ", height=" + srcHeight);
            return compressAndSave(this.sourcePath, outputFile, targetWidth, targetHeight, orientation, maxSize, true);
        }
        else if (builder.getMaxSize()>0 && builder.getMaxSize()<(oldFile.length()/1024f)){
                // Shrinks both sides by sqrt(fileKb / maxSizeKb). Example: 800 KB over a 200 KB
                // budget gives factor 2, turning 4000x3000 into 2000x1500.
                float scaleSize = (float)Math.sqrt((oldFile.length()/1024f)/builder.getMaxSize());
                srcWidth = (int)(srcWidth/scaleSize);
                srcHeight = (int)(srcHeight/scaleSize);
        }
        int maxWidth = builder.getMaxWidth()>0 ? Math.min(srcWidth,builder.getMaxWidth()) : srcWidth;
        int maxHeight = builder.getMaxHeight()>0 ? Math.min(srcHeight,builder.getMaxHeight()) : srcHeight;

        float widthRatio = maxWidth / (float)whSize[0];
        float heightRatio = maxHeight / (float)whSize[1];
        // Taking the smaller ratio against the original size keeps the aspect ratio. Example:
        // 2000x1500 against 4000x3000 gives 0.5 for both.
        float scaleRatio = Math.min(widthRatio, heightRatio);

        targetWidth = (int) (whSize[0] * scaleRatio);
        targetHeight = (int) (whSize[1] * scaleRatio);

        // Only a file under maxSizeKb that needs no scaling goes to copyOriginal.
        boolean copy = builder.getMaxSize()> oldFile.length()/1024f && scaleRatio==1;
        if(copy){
            return copyOriginal(builder);

        }
        else{

            return compressToFile(this.sourcePath, outputFile, targetWidth, targetHeight, orientation, maxSize);
        }
    }

    private ZippedImg compressByScreenSize(ImageZipper builder) throws IOException {

        File oldFile = new File(sourcePath);
        String path = oldFile.getAbsolutePath();

        // The default budget is a fifth of the file, capped at maxSizeKb. Example: a 1500 KB file
        // with the 2000 default gets 300.
        long maxSize = Math.min(builder.getMaxSize(),oldFile.length()/1024L/5);

        int orientation = getExifRotation(path);

        int[] whSize = getImageSize(path);
        int srcWidth = whSize[0];
        int srcHeight = whSize[1];
        int targetWidth = 0;
        int targetHeight = 0;
        double scaleNum ;
        int maxWidth = 720;   // 短边上限
        int maxHeight = 1280; // 长边上限
        // Portrait case. Above 9/16, the short side is capped at 720 and the budget becomes 100
        // KB, so 3000x4000 becomes 720x960. At or below 9/16, the long side is capped at 1280, so
        // 1080x1920 (exactly 9/16) becomes 720x1280.
        if(srcWidth <= srcHeight){
            scaleNum = (double)whSize[0]/(double)whSize[1];
        if(scaleNum<=1 && scaleNum>(double)(9/(double)16) ){
            maxWidth = maxWidth>whSize[0] ? whSize[0] : maxWidth;
            targetWidth = (int) (maxWidth);
            targetHeight = (int) (whSize[1] * maxWidth/  whSize[0]);
            maxSize = 100;
        }
        else if(scaleNum<=(double)(9/(double)16)){
            maxHeight = maxHeight>whSize[1] ? whSize[1] : maxHeight;
            targetWidth = (int) (whSize[0] * maxHeight/  whSize[1]);
            targetHeight = (int) (maxHeight);
        }
        else{
            maxSize =0;
        }
    }
        else{
            // Landscape mirrors the portrait rules with the sides swapped, so height is the short
            // side.
            scaleNum = (double)whSize[1]/(double)whSize[0];
            if(scaleNum<=1 && scaleNum>(double)(9/(double)16) ){
                maxWidth = maxWidth>whSize[1] ? whSize[1] : maxWidth;
                targetWidth = (int) (whSize[0] * maxWidth/  whSize[1]);
                targetHeight = (int) (maxWidth);
                maxSize = 100;
            }
            else if(scaleNum<=(double)(9/(double)16)){
                maxHeight = maxHeight>whSize[0] ? whSize[0] : maxHeight;
                targetWidth = (int) (maxHeight);
                targetHeight = (int) (whSize[1] * maxHeight/  whSize[0]);
            }
            else{
                maxSize =0;
            }
        }

        return compressToFile(sourcePath, outputFile, targetWidth, targetHeight, orientation, maxSize);
    }

    public static int[] getImageSize(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Returns the rotation in degrees given by the Exif orientation.
     */
    private int getExifRotation(String imagePath) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (Exception ex) {
            // Missing or unreadable Exif data counts as no rotation.
            return 0;
        }

        int orientation =
                exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        int rotationAngle = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationAngle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationAngle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationAngle = 270;
                break;
            // Mirrored and transposed orientations land here and give 0.
            default:
                break;
        }
        return rotationAngle;
    }

    /**
     * Rotates an image by a given angle in Exif. 'degrees' should be a multiple of 90.
     */
    private static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap and leaves the input unrecycled; a 90 or 270 degree turn swaps
        // width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves bitmap to a file.
     */
    private File saveBitmap(File file, Bitmap bitmap, long maxSize) throws IOException {

        File dir = file.getParentFile();
        // Returns null without writing anything when the parent directory is missing and cannot be
        // created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        int quality = 100;
        //先以压缩质量100试图保存bitmap
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Steps quality through 100, 94, 88 ... 10, 4 while the JPEG is over maxSize whole KB.
        // Quality 4 is the lowest it goes, so the bytes can still exceed the budget.
        while (bos.size() / 1024 > maxSize && quality > 6) {

            //如果清晰度太低，也不能正常显示。在原有的清晰度的基础上，以6为步长进行降低
            bos.reset();
            quality -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            Logger.i("Zipper", "压缩图片的清晰度:" + quality);
        }
        // Recycled once encoded, since only the bytes in bos are written out.
        bitmap.recycle();

        FileOutputStream fos = new FileOutputStream(file);
        try {
            bos.writeTo(fos);
        } finally {
            fos.close();
        }

        return file;
    }

    /**
     * 压缩大图
     */
    private ZippedImg compressLargeImage(ImageZipper builder) throws IOException {
        File oldFile = new File(sourcePath);

        String path = oldFile.getAbsolutePath();

        int orientation = getExifRotation(path);

        int[] whSize = getImageSize(path);
        int srcWidth = whSize[0];
        int srcHeight = whSize[1];

        boolean needRotate = false;

        // Landscape sources are worked out as portrait (short x long) and swapped back when the
        // targets are set.
        if(srcWidth > srcHeight){
            needRotate = true;
        }

        // Odd sides are rounded up to even, e.g. 1081 becomes 1082.
        srcWidth = srcWidth % 2 == 1 ? srcWidth+1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight+1 : srcHeight;

        int longSide = srcWidth>srcHeight ? srcWidth : srcHeight;
        int shortSide = srcWidth>srcHeight ? srcHeight : srcWidth;
        double scale = shortSide / (double)longSide;
        double compressQuantity = 100;
        if(scale <=1 && scale > 0.5625){

            compressQuantity = 60;

            // For a long side under 1664, files under 150 KB are copied. Otherwise the budget is
            // pixels / 1664² * 150, with a minimum of 60. Example: 1200x1600 gives about 104 KB.
            if (longSide < 1664) {
                if(oldFile.length() / 1024L < 150) {
                    return copyOriginal(builder);
                }
                compressQuantity = (shortSide*longSide)/Math.pow(1664,2)*150;
                compressQuantity = compressQuantity < 60 ? 60 : compressQuantity;
            }
            else if (longSide >= 1664 && longSide < 4990) {
                // Halves both sides. Example: 3000x4000 becomes 1500x2000, with a budget of
                // 3000000 / 2495² * 300, about 145 KB.
                srcWidth = shortSide / 2;
                srcHeight = longSide / 2;
                compressQuantity = (srcWidth*srcHeight)/Math.pow(2495,2)*300;
                compressQuantity = compressQuantity < 60 ? 60 : compressQuantity;
            }
            else if (longSide >= 4990 && longSide < 10240) {
                // Quarters both sides, with a budget of at least 100 KB.
                srcWidth = shortSide / 4;
                srcHeight = longSide / 4;
                compressQuantity = (srcWidth*srcHeight)/Math.pow(2560,2)*400;
                compressQuantity = compressQuantity < 100 ? 100 : compressQuantity;
            }
            else {
                // Divides by the whole number of 1280s in the long side. Example: a 12800 long
                // side gives a divisor of 10 and ends at 1280.
                int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
                srcWidth = shortSide / multiple;
                srcHeight = longSide / multiple;
                compressQuantity = (srcWidth*srcHeight)/Math.pow(2560,2)*500;
                compressQuantity = compressQuantity < 100 ? 100 : compressQuantity;
            }
        }
        else if(scale <=0.5625 && scale > 0.5){
            // For ratios between 1/2 and 9/16, files with a long side under 1280 and under 200 KB
            // are copied. Others are divided by the whole number of 1280s in the long side.
            if (longSide < 1280 && oldFile.length() / 1024L < 200) {
                return copyOriginal(builder);
            }
            int multiple = longSide / 1280   == 0 ? 1 : longSide / 1280;

            srcWidth = shortSide / multiple;
            srcHeight = longSide / multiple;
            compressQuantity = (srcWidth*srcHeight)/( 1280*2880.0)*400;
            compressQuantity = compressQuantity < 100 ? 100 : compressQuantity;
        }
        else{

            // For a ratio of 1/2 or less, divides by the ceiling of longSide / (1280/scale).
            // Example: 1000x5000 has scale 0.2, and 5000/6400 rounds up to 1, so the size stays.
            // Its budget is 5000000 / (1280 * 6400) * 500, about 305 KB.
            int multiple =(int) Math.ceil(longSide / (1280.0 / scale));

            srcWidth = shortSide / multiple;
            srcHeight = longSide / multiple;
            compressQuantity =  (srcWidth*srcHeight)/( 1280.0 * (1280 / scale))*500;
            compressQuantity = compressQuantity < 100 ? 100 : compressQuantity;
        }

        int targetWidth = needRotate ?  srcHeight : srcWidth;
        int targetHeight = needRotate ? srcWidth : srcHeight;

        // The budget is truncated to whole kilobytes; since this call is non-forced, the sample
        // size decides the exact final size.
        return compressToFile(sourcePath,outputFile,targetWidth,targetHeight,orientation,(long)compressQuantity);
    }

    /**
     * 根据具体策略，压缩压缩图片
     */
    ZippedImg compress(ImageZipper builder) throws Exception {
        // MODE_MAX_SIZE has the same value as ImageZipper's custom mode, so setting a target size
        // lands here; an unknown mode returns null.
        switch (builder.getMode()) {
            case ImageZipper.MODE_SCREEN://按照屏幕尺寸压缩图片
                return compressByScreenSize(builder);
            case ImageZipper.MODE_MAX_SIZE://按照指定的最大存储空间或目标宽高压缩图片
                return compressByMaxSize(builder);
            case ImageZipper.MODE_LARGE://压缩大图
                return compressLargeImage(builder);
        }
        return null;
    }

    ZippedImg copyOriginal(ImageZipper builder) throws IOException {
        // Only JPEG is copied byte for byte. Other formats are re-encoded as JPEG at source size
        // with Exif rotation applied, within maxSizeKb or else the file's own size.
        if(Checker.isJpeg(sourcePath)) {
            CopyUtils.copyFile(new File(sourcePath), outputFile);
            // Reports the header size read by the constructor.
            return new ZippedImg(this.sourcePath, outputFile,sourceWidth,sourceHeight);
        }
        else {
            File oldFile = new File(this.sourcePath);
            long maxSize = builder.getMaxSize()>0 ? builder.getMaxSize() : (oldFile.length())/1024 ;
            return compressToFile(this.sourcePath, outputFile, sourceWidth,sourceHeight, getExifRotation(this.sourcePath), maxSize);
        }
    }
}
