package view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import resources.Im;

import view.userMsg.Msg;

//------------------------------------------------------------------------
// Abstract class BufferedImMaker has methods for reading image resources
// with getBufferedImage(path) and for scaling and mirroring them
//
public abstract class BufferedImMaker { 


    //--------------------------------------------------------------------
    // Reads an image resource as a BufferedImage and scales it
    //   to w, h.
    //-------------------------------------------------------------------
    public static BufferedImage readAndScaleImage(String path, int w, int h){
        // getBufferedImage returns null after a failed read, and getScaledBi would then throw on
        // the null image.
        BufferedImage inBi = getBufferedImage(path);
        return getScaledBi(inBi, w, h);
    }

    //--------------------------------------------------------------------
    // Produces an output bufferedImage object with two properties: 
    //  (1) the image drawn at the width, height passed to this method, and 
    //  (2) a type of TYPE_INT_ARGB
    //--------------------------------------------------------------------
    public static BufferedImage resizeImage(BufferedImage originalImage, 
            final int width, final int height){
        final BufferedImage resizedImage = new BufferedImage(width, 
                height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = resizedImage.createGraphics();
        g.drawImage(originalImage, 0, 0, width, height, null);
        g.dispose();
        return resizedImage;
    }

    //-------------------------------------------------------------------
    // getBufferedImage(path) uses the Im class as a resource bundle
    // to access files: fileName is simply a package relative name
    // of an image file e.g. "up-triangle-gold-20w20h.png"
    //-------------------------------------------------------------------
    public static BufferedImage getBufferedImage(String path){
        // in case user just sends name of the file
        if ( ! path.contains("/") ) path = "images/" + path;

        InputStream is = null;
        BufferedImage bi = null;
        try {
            is = Im.class.getResourceAsStream(path);
            if (is == null)
                throw new IOException("Can't find image");
            bi = ImageIO.read(is);
            // Closing here and again in finally is harmless; the finally close covers the paths
            // where an exception skips this one.
            is.close();

            if (bi == null) {
                throw new IOException("Can't read image");
            }
        } catch (IOException ioe) {
            // A missing or unreadable image is treated as fatal; if terminate returns, the method
            // returns null.
            Msg.terminate(new StringBuilder().append(
                "Can't get image: '").append(path).append("'").toString(), 
                        "Fatal Error", ioe);
            bi = null;
        } finally {
            try { 
                if (is != null) is.close(); 
            } catch (IOException e) { }
        }
        return bi;
    }

    //-------------------------------------------------------------------
    // getScaledBi(imgIn, nw, nh) scales an image to nw, nh.
    //-------------------------------------------------------------------
    public static BufferedImage getScaledBi(BufferedImage imgIn, int nw, int nh){
        int w = imgIn.getWidth();   
        int h = imgIn.getHeight(); 
        // The type is forced to TYPE_INT_ARGB but not used afterwards; the output is always ARGB
        // so transparency in the source is kept.
        int biType = imgIn.getType(); // int
        if (biType != BufferedImage.TYPE_INT_ARGB) 
            biType = BufferedImage.TYPE_INT_ARGB;

        BufferedImage outBi = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = outBi.createGraphics();
        g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, 
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Source rectangle is the whole input and destination is the whole output, so the image is
        // stretched to nw by nh without keeping its aspect ratio.
        g.drawImage( imgIn, 0, 0, nw, nh,  0, 0, w, h, null );
        g.dispose();
        return outBi;
    }
    //  Same as above except this method gets the image for you
    public static BufferedImage getScaledBi(String path, int width, int height){
        BufferedImage bi = getBufferedImage(path);
        return getScaledBi(bi, width, height);
    }

    //-------------------------------------------------------------
    // getScaledReverseBi(imgIn, nw, nh)
    //
    // Scales imgIn and mirrors it left to right onto an opaque
    // RGB image of size nw, nh, drawing from x = 90.
    //
    public static BufferedImage getScaledReverseBi(BufferedImage imgIn, int nw, int nh){
        int w = imgIn.getWidth();   
        int h = imgIn.getHeight();
        // TYPE_INT_RGB has no alpha, so transparent source pixels and the strip left of x=90 come
        // out black.
        BufferedImage outBi = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = outBi.createGraphics();
        g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, 
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Swapping the source x bounds, w then 0, mirrors the image left to right; it is squeezed
        // into the destination from x=90 to nw.
        g.drawImage( imgIn, 90, 0, nw, nh,  w, 0, 0, h, null );
        g.dispose();
        return outBi;
    }
}
