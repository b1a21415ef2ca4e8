package mobi.alriro.lib.collage;

import mobi.alriro.lib.collage.core.ImageLayout;

/**
 * The cell the user has selected in a CollageView.
 */
public class SelectedLayout {

    private ImageLayout selectedImageLayout;

    public SelectedLayout(ImageLayout selectedImageLayout) {
        this.selectedImageLayout = selectedImageLayout;
    }

    public ImageLayout getSelectedImageLayout() {
        return selectedImageLayout;
    }
}
