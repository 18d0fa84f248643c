package com.welvibex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.App;
import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class ConversionTest {

    @Test
    public void aFilePackedIntoAPictureComesBackOutAPlainPictureIsRefusedAndAFailedWriteIsReported() throws Exception {
        App app = App.start();
        // more than one JPEG segment holds (65535 bytes)
        byte[] content = new byte[150000];
        // The fixed seed makes the content the same on every run.
        new Random(7).nextBytes(content);
        File original = new File(App.WORKSPACE, "configuration/ATV71.cfg");
        Files.write(original.toPath(), content);
        // An 8x8 picture with no file packed in it, used for the refusal below.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(App.WORKSPACE, "encapsulated/plain.jpg"));

        app.press("Menu");
        app.choose("Conversion");
        app.choose("Pack a configuration");
        app.choose("ATV71.cfg");
        TextBox name = (TextBox) app.await("the name box", d -> d instanceof TextBox);
        assertEquals("ATV71", name.getString());
        // An empty name is refused, and the same box is shown again.
        name.setString("");
        app.press("OK");
        app.alert("The name must not be empty or contain any of \\ / : * ? \" < > |");
        app.press("Done");
        app.await("the name box", d -> d == name);
        name.setString("pic");
        app.press("OK");
        app.alert("The picture pic.jpg has been saved.");
        app.press("Done");
        // The packed picture must read back as an image, 64 pixels wide.
        assertEquals(64, ImageIO.read(new File(App.WORKSPACE, "encapsulated/pic.jpg")).getWidth());

        // The original is deleted so that the bytes compared below can only have come out of the
        // picture.
        original.delete();
        app.choose("Take a file out");
        app.choose("pic.jpg");
        app.alert("The file ATV71.cfg has been written back.");
        app.press("Done");
        assertArrayEquals(content, Files.readAllBytes(original.toPath()));

        app.choose("Take a file out");
        app.choose("plain.jpg");
        app.alert("This picture carries no file.");
        app.press("Done");
        app.await("the picture list", d -> d.getTitle().startsWith("Take a file out"));

        // A picture that cannot be written is no success.
        App.delete(new File(App.WORKSPACE, "encapsulated"));
        // The name box offered again is the same instance, and OK takes whatever name it holds.
        app.press("Back");
        app.choose("Pack a configuration");
        app.choose("ATV71.cfg");
        app.await("the name box", d -> d == name);
        app.press("OK");
        app.alert("The conversion failed.");
    }
}
