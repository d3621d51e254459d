/*
 * Each call rasterises afresh with its own generator, so equal calls return separate BitmapFonts.
 */
package org.jrenner.smartfont;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Stand-in for the smartfont library's SmartFontGenerator, which is not served by any registry.
 * It keeps only the call the game makes and hands it on to gdx-freetype's FreeTypeFontGenerator,
 * which rasterises the TrueType file at the asked size. The name is not used: nothing is cached.
 */
public class SmartFontGenerator {

	public BitmapFont createFont(FileHandle fontFile, String fontName, int fontSize) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = fontSize;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}
}
