package com.welvibex;

import unnamed.Executable;
import unnamed.RegisterItem;
import unnamed.StorageException;
import unnamed.StringUtil;

final class ImageSaver implements Executable {
    private final ConversionController owner;

    ImageSaver(ConversionController owner) {
        this.owner = owner;
    }

    /**
     * The JPEG is written under the encapsulated directory, named by the text typed in the name
     * box plus ".jpg". A write failure is a StorageException, so the wait screen reports it.
     */
    public final void execute() {
        byte[] content = StringUtil.buildTemplateJpeg(ConversionController.sessionOf(owner));

        String dir = ConversionController.powerMobileOf(owner).getEncapsulatedDir();
        String urlImageFile = dir + ConversionController.encapsulateNameBoxOf(owner).getString() + ".jpg";

        try {
            // Saving the file encapsulated in result dir
            RegisterItem.writeFile(urlImageFile, content);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new StorageException();
        }
    }
}
