package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The picture Conversion writes: a JPEG any viewer opens, carrying data that comes back whole. */
public class TemplateJpegTest {

    @Test
    public void pictureOpensAsAnImageAndGivesBackWhatItCarries() throws Exception {
        // more than one segment can hold (65535 bytes)
        byte[] data = new byte[150000];
        new Random(7).nextBytes(data);
        byte[] picture = StringUtil.buildTemplateJpeg(data);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        assertEquals(64, image.getWidth());
        assertArrayEquals(data, StringUtil.readTemplateJpeg(picture));
    }

    @Test
    public void aPictureOrFileCarryingNothingGivesNothing() throws Exception {
        byte[] plain = StringUtil.buildTemplateJpeg(new byte[0]);
        assertNull(StringUtil.readTemplateJpeg(plain));
        assertNull(StringUtil.readTemplateJpeg("<menu title=\"x\"/>".getBytes("UTF-8")));
    }
}
