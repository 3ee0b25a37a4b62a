/*
 * Shared drawing and input helpers for the game's screens, plus the abstract render, paint and
 * update hooks that each screen implements. Rectangles travel as int arrays of corners {x1, y1,
 * x2, y2}. Images come from a lazy per-id cache loaded from "/<id>.png", and sprites are
 * sub-rectangles of those images, four shorts apiece in Midlet.spriteRects. Scrollable text lives
 * in one int array built by wrapText; updateScroll moves it using the shared scroll counter and
 * key flags, and drawScrollBar or drawTextLines paint it. Most drawing helpers set their own clip
 * first, so callers need not restore it between calls.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields below are static, so every screen shares one key, one scroll counter, one image cache
 * and one string table.
 */
public abstract class Screen {

    public static byte activeKey = -1;

    public static Screen current = null;

    public static Graphics g;

    public static Image screenBuffer;

    /**
     * Animation counter shared by handleInput and updateScroll: it is set to 4 or -4 on a move and
     * stepped one toward zero per call, so a new move is taken only once it has nearly run out.
     */
    public static int scroll = 0;

    public static final byte[] screenData = new byte[8000];

    private static final int[] emptyRect = { 0x1F, 1, 0 };

    public static int screenY = 0;

    public static int visibleLines = 3;

    /**
     * Indexed by image id, so ids run from 0 to 10; loadImage fills a slot on first use and
     * releaseImage empties it.
     */
    public static final Image[] bitmapCache = new Image[11];

    /**
     * Must be filled before getString or any text helper runs, since string ids index straight
     * into it.
     */
    public static String[] stringCache = null;

    /**
     * In MIDP constants, face 64 is proportional, style 0 or 1 is plain or bold, and size 16, 0 or
     * 8 is large, medium or small.
     */
    public static final Font fontLargePlain = Font.getFont(64, 0, 16);

    public static final Font fontLargeBold = Font.getFont(64, 1, 16);

    public static final Font fontMediumPlain = Font.getFont(64, 0, 0);

    public static final Font fontMediumBold = Font.getFont(64, 1, 0);

    public static final Font fontSmallPlain = Font.getFont(64, 0, 8);

    public static final Font fontSmallBold = Font.getFont(64, 1, 8);

    /**
     * Flipped between 0 and 1 every 100 ms by the scroll bar code while the game is not paused.
     */
    public static int blinkCounter = 0;

    private static boolean soundEnabled = true;

    private static final int[] emptyIntArray = new int[0];

    private static int focusDelay = -1;

    public abstract void render(Graphics g, long dt);

    public abstract void paint(Graphics g, long dt);

    public abstract void update(long dt);

    /**
     * Replaces whatever screen was current, records the key and flags GameScreen ready.
     */
    public final void activate(byte id) {
        activeKey = id;
        current = this;
        GameScreen.ready = true;
    }

    /**
     * Draws a wheel-style picker over the central frame: items[index] sits at centre y rect[1],
     * shifted by offset, with wrapping neighbours above and below. rect holds centre x, centre y,
     * half width, height limit, offset scale, near and far label colours and, at rect[8], the fill
     * colour under the neighbours.
     */
    public static final void drawPicker(Graphics g, short[] items, int index,
            int offset, int[] rect, Font font) {
        int height = font.getHeight();
        int count = items.length;
        // Rows per side: half the items rounded up, but no more than fit in rect[3]; 5 items of
        // height 12 with rect[3] of 30 give min(3, 2) = 2.
        int shown = (((count + 1 >> 1) < rect[3] / height) ? (count + 1 >> 1)
                : (rect[3] / height));
        // Moves the selection by offset times height over rect[4], plus 2 px; offset 4, rect[4] 8
        // and height 12 put it 6 px above rect[1] + 2.
        int selectedY = rect[1] - Math.abs(sign(offset)) * (offset * height / rect[4])
                + 2;
        int width = rect[2] >> 1;
        // Band one text row tall around rect[1]; the highlighted selection is clipped to it.
        int[] focusRect = new int[] { rect[0] - rect[2], rect[1] - (height >> 1) - 2,
                rect[0] + rect[2], rect[1] + (height >> 1) + 1 };
        // Area for neighbour rows: shown rows less half a row on each side of rect[1], capped at
        // rect[3]; with two items it is two rows less a pixel instead.
        int[] textRect = (items.length > 2) ? makeRect(rect[0] - rect[2],
                rect[1] - (((shown * height - (height >> 1) < rect[3])
                        ? (shown * height - (height >> 1))
                        : rect[3])) + 2, rect[0] + rect[2],
                rect[1] + (((shown * height - (height >> 1) < rect[3])
                        ? (shown * height - (height >> 1))
                        : rect[3])) + 2) : makeRect(rect[0] - rect[2], rect[1]
                - (((2 * height - 1 < rect[3]) ? (2 * height - 1) : rect[3])),
                rect[0] + rect[2], rect[1]
                        + (((2 * height - 1 < rect[3]) ? (2 * height - 1)
                                : rect[3])));
        drawFrame(g);
        drawSprite(g, 4, Midlet.centerBounds[2],
                Midlet.centerBounds[1] + 4, 40, Midlet.fullScreenBounds);
        g.setColor(rect[8]);
        // Filled before the focus clip is set, and the +16 on the height extends it below the text
        // area.
        g.fillRect(textRect[0] + 1, textRect[1] + 3,
                textRect[2] - textRect[0] - 2,
                textRect[3] - textRect[1] + 16);
        setClipRect(g, focusRect);
        g.setColor(145938);
        g.fillRect(focusRect[0] + 1, focusRect[1] + 3, focusRect[2]
                - focusRect[0] - 2, focusRect[3] - focusRect[1] + 16);
        // The selection keeps colour rect[5] while the offset is within a quarter of rect[4], and
        // switches to rect[6] beyond that.
        drawText(g, getString(items[index]), rect[0] - width - 10, selectedY, 2,
                Midlet.fullScreenBounds, font,
                (Math.abs(offset) <= rect[4] >> 2) ? rect[5] : rect[6], -1);
        if (items.length > 2) {
            int step;
            // Each step draws one item above and one below; positiveMod wraps them, so at index 0
            // the last item shows above.
            for (step = 1; step < shown + 1; ++step) {
                drawStringById(g, items[positiveMod(index - step, count)], rect[0]
                        - width - 10, selectedY - height * step, 2, textRect, font,
                        6750105, -1);
                drawStringById(g, items[positiveMod(index + step, count)], rect[0]
                        - width - 10, selectedY + height * step, 2, textRect, font,
                        6750105, -1);
            }
        } else {
            // with only two entries, show the other one above or below
            int step = ((index == 0) ? (-1) : 1);
            drawStringById(g, items[positiveMod(index - step, count)], rect[0]
                    - width - 10, selectedY - height * step, 2, textRect, font,
                    6750105, -1);
        }
    }

    /**
     * Paints a rounded panel sized by Midlet.centerBounds with its centre at x 66, y 88. A black
     * copy offset by 5 px serves as the shadow, then three layers are drawn, each inset one more
     * pixel. screenY is taken off every layer's width. Sprite 4 is anchored by its bottom-right
     * corner at the right edge of centerBounds, 4 px below its top.
     */
    public static void drawFrame(Graphics g) {
        g.setColor(0);
        g.fillRoundRect(66 - (rectWidth(Midlet.centerBounds) >> 1) + 5, 88
                - (rectHeight(Midlet.centerBounds) >> 1) + 5,
                rectWidth(Midlet.centerBounds) - screenY, rectHeight(Midlet.centerBounds),
                10, 10);
        g.setColor(0);
        g.fillRoundRect(66 - (rectWidth(Midlet.centerBounds) >> 1), 88
                - (rectHeight(Midlet.centerBounds) >> 1),
                rectWidth(Midlet.centerBounds) - screenY, rectHeight(Midlet.centerBounds),
                10, 10);
        g.setColor(4445301);
        g.fillRoundRect(66 - (rectWidth(Midlet.centerBounds) >> 1) + 1, 88
                - (rectHeight(Midlet.centerBounds) >> 1) + 1,
                rectWidth(Midlet.centerBounds) - (2 + screenY),
                rectHeight(Midlet.centerBounds) - 2, 10, 10);
        g.setColor(39219);
        g.fillRoundRect(66 - (rectWidth(Midlet.centerBounds) >> 1) + 2, 88
                - (rectHeight(Midlet.centerBounds) >> 1) + 2,
                rectWidth(Midlet.centerBounds) - (4 + screenY),
                rectHeight(Midlet.centerBounds) - 4, 10, 10);
        drawSprite(g, 4, Midlet.centerBounds[2],
                Midlet.centerBounds[1] + 4, 40, Midlet.fullScreenBounds);
    }

    /**
     * Moves a list index for the keys flagged at GameScreen.keyHeld 4 and 10, and returns it. The
     * scroll counter first steps one toward zero. A key is taken only when the counter is within
     * one of zero, and its flag is cleared, so one press moves one item.
     */
    public final int handleInput(short[] buf, int index) {
        if (scroll > 0) {
            --scroll;
            GameScreen.markDirty();
        } else if (scroll < 0) {
            ++scroll;
            GameScreen.markDirty();
        }
        if (Math.abs(scroll) < 2) {
            if (GameScreen.keyHeld[4]) {
                final int n = index;
                if (index > 0) {
                    --index;
                } else if (buf.length > 2) {
                    index = buf.length - 1;
                }
                // The counter restarts at 4 only when the index actually moved; a press at a
                // non-wrapping end leaves it at 0.
                scroll = ((n != index) ? 4 : 0);
                GameScreen.keyHeld[4] = false;
            } else if (GameScreen.keyHeld[10]) {
                final int n = index;
                if (index < buf.length - 1) {
                    ++index;
                } else if (buf.length > 2) {
                    index = 0;
                }
                scroll = ((n != index) ? -4 : 0);
                GameScreen.keyHeld[10] = false;
            }
        }
        return index;
    }

    /**
     * On a failed load the error is printed and the slot stays null, so the next call tries again;
     * drawImageAligned skips a null image.
     */
    public static final Image loadImage(int id) {
        if (bitmapCache[id] == null) {
            try {
                bitmapCache[id] = Image.createImage(new StringBuffer("/")
                        .append(id).append(".png").toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmapCache[id];
    }

    /**
     * Drops the cached image, so the next loadImage reads it from the resource again, and asks the
     * VM to collect.
     */
    public static final void releaseImage(int index) {
        if (bitmapCache[index] != null) {
            bitmapCache[index] = null;
        }
        System.gc();
    }

    public static final void drawImageById(Graphics g, int id, int x, int y,
            int alignment, int[] clipRect) {
        if (id == -1) {
            return;
        }
        drawImageAligned(g, loadImage(id), x, y, alignment, clipRect);
    }

    /**
     * Shifts x and y by the anchor, intersects the clip with the image bounds, and stops if
     * nothing is left to draw.
     */
    public static final void drawImageAligned(Graphics g, Image image, int x,
            int y, int alignment, int[] clipRect) {
        if (image == null) {
            return;
        }
        setClipRect(g, clipRect);
        final int width = image.getWidth();
        final int height = image.getHeight();
        x += alignOffsetX(width, alignment);
        y += alignOffsetY(height, alignment);
        g.clipRect(x, y, width, height);
        if ((g.getClipWidth() | g.getClipWidth()) <= 0) {
            return;
        }
        g.drawImage(image, x, y, 0);
    }

    /**
     * Third of the four sprite entries in spriteRects, the width by the layout in drawSprite;
     * getSpriteHeight reads the fourth.
     */
    public static final short getSpriteWidth(int sprite) {
        return Midlet.spriteRects[(sprite << 2) + 2];
    }

    public static final short getSpriteHeight(int sprite) {
        return Midlet.spriteRects[(sprite << 2) + 3];
    }

    public static final void drawSprite(Graphics g, int sprite, int x, int y,
            int alignment, int[] clipRect) {
        if (sprite == -1) {
            return;
        }
        // four entries per sprite: source x, source y, width, height
        final int base = sprite << 2;
        drawSpriteAt(g, Midlet.spriteImages[sprite], Midlet.spriteRects[base + 0],
                Midlet.spriteRects[base + 1], Midlet.spriteRects[base + 2],
                Midlet.spriteRects[base + 3], x, y, alignment, clipRect);
    }

    public static final void drawSpriteAt(Graphics g, int id, int sx, int sy,
            int w, int h, int x, int y, int alignment, int[] clipRect) {
        if (id == -1) {
            return;
        }
        drawImageAt(g, loadImage(id), sx, sy, w, h, x, y, alignment, clipRect);
    }

    /**
     * Clips to the w by h destination, then draws the whole image shifted by (-sx, -sy), so only
     * the source rectangle starting at (sx, sy) shows through.
     */
    public static final void drawImageAt(Graphics g, Image image, int sx,
            int sy, int w, int h, int x, int y, int alignment, int[] clipRect) {
        setClipRect(g, clipRect);
        x += alignOffsetX(w, alignment);
        y += alignOffsetY(h, alignment);
        g.clipRect(x, y, w, h);
        if ((g.getClipWidth() | g.getClipWidth()) <= 0) {
            return;
        }
        g.drawImage(image, x - sx, y - sy, 0);
    }

    /**
     * Uses the MIDP Graphics anchor bits: HCENTER (1) shifts left by half the size, RIGHT (8) by
     * the whole size, and anything else by 0; a width of 30 centred gives -15.
     */
    public static final int alignOffsetX(int size, int anchor) {
        if ((anchor & 0x1) == 0x1) {
            size = -(size >>> 1);
        } else if ((anchor & 0x8) == 0x8) {
            size = -size;
        } else {
            size = 0;
        }
        return size;
    }

    /**
     * VCENTER (2) and BOTTOM (0x20) work the same way, and TOP or BASELINE gives no shift; anchor
     * 40 is RIGHT plus BOTTOM.
     */
    public static final int alignOffsetY(int size, int anchor) {
        if ((anchor & 0x2) == 0x2) {
            size = -(size >>> 1);
        } else if ((anchor & 0x20) == 0x20) {
            size = -size;
        } else {
            size = 0;
        }
        return size;
    }

    public static final void setClipRect(Graphics g, int[] array) {
        // Converts the corner form into the position and size that setClip expects.
        g.setClip(array[0], array[1], array[2] - array[0], array[3] - array[1]);
    }

    public static final int rectWidth(int[] array) {
        return array[2] - array[0];
    }

    public static final int rectHeight(int[] array) {
        return array[3] - array[1];
    }

    /**
     * Orders the corners so that x1 <= x2 and y1 <= y2, whatever order they arrive in.
     */
    public static final int[] makeRect(final int x1, final int y1, final int x2,
            final int y2) {
        return new int[] { (x1 < x2) ? x1 : x2, (y1 < y2) ? y1 : y2,
                (x1 > x2) ? x1 : x2, (y1 > y2) ? y1 : y2 };
    }

    public static final int sign(final int n) {
        return (n > 0) ? 1 : ((n < 0) ? -1 : 0);
    }

    /**
     * Gives 0 to modulus - 1 for a negative value too, so (-1, 5) gives 4 and (-5, 5) gives 0. The
     * modulus must be positive.
     */
    public static final int positiveMod(final int value, final int modulus) {
        return (value >= 0) ? (value % modulus) : ((modulus - -value % modulus) % modulus);
    }

    public static final String getString(int n) {
        // Fails if stringCache is still null or the id is outside its range.
        return stringCache[n];
    }

    public static final void drawStringById(Graphics g, int id, int x, int y,
            int alignment, int[] clipRect, Font font, int color, int shadowColor) {
        if (id == -1) {
            return;
        }
        drawText(g, getString(id), x, y, alignment, clipRect, font, color, shadowColor);
    }

    /**
     * A negative shadowColor, as -1 is used, skips the shadow. Otherwise the shadow is drawn one
     * pixel down and right first, so the main text covers it. Alignment is applied by hand, and
     * drawString gets anchor 0, which MIDP treats as top-left.
     */
    public static final void drawText(Graphics g, String s, int x, int y,
            int alignment, int[] clipRect, Font font, int color, int shadowColor) {
        setClipRect(g, clipRect);
        x += alignOffsetX(font.stringWidth(s), alignment);
        y += alignOffsetY(font.getHeight(), alignment);
        g.setFont(font);
        if (shadowColor >= 0) {
            g.setColor(shadowColor);
            g.drawString(s, x + 1, y + 1, 0);
        }
        g.setColor(color);
        g.drawString(s, x, y, 0);
    }

    public static final long currentMillis() {
        return System.currentTimeMillis();
    }

    public static final Font makeFont(int n) {
        // The masks 0x60, 0x7 and 0x18 cover disjoint bits of the MIDP face, style and size
        // constants, so face 64, style 1 and size 16 encode to 81 and decode back unchanged.
        return Font.getFont(n & 0x60, n & 0x7, n & 0x18);
    }

    public static final byte encodeFont(Font font) {
        return (byte) (font.getFace() | font.getStyle() | font.getSize());
    }

    /**
     * Advances a wrapText layout by one frame. The shared counter steps toward zero and marks the
     * layout dirty while it runs. When the counter is within one of zero, a held key flag 4 or 10
     * restarts it at 4 or -4 without clearing the flag, so holding a key keeps scrolling.
     */
    public static final void updateScroll(int[] array) {
        if (scroll > 0) {
            --scroll;
            array[17] = 1;
            GameScreen.markDirty();
        } else if (scroll < 0) {
            ++scroll;
            array[17] = 1;
            GameScreen.markDirty();
        }
        if (Math.abs(scroll) <= 1) {
            if (GameScreen.keyHeld[4]) {
                scroll = 4;
            } else if (GameScreen.keyHeld[10]) {
                scroll = -4;
            }
        }
        // Step per scroll: one line, or the visible slots less one when page flag [16] is set.
        // Each call while the counter is nonzero moves a quarter of it, so with 16 px lines each
        // call moves 4 px.
        final int n = array[4]
                * ((array[16] == 1) ? (array[5] - 1) : 1);
        // A positive counter moves offset [10] back toward 0 and a negative one toward the limit
        // [11], clamped at both ends.
        if (scroll > 0 && array[10] > 0) {
            array[10] = (short) Math.max(0,
                    array[10] - ((scroll > 0) ? (n / 4) : 0));
        }
        if (scroll < 0 && array[10] < array[11]) {
            array[10] = (short) Math.min(array[11],
                    array[10] - ((scroll < 0) ? (-n / 4) : 0));
        }
        // First visible line; when it changes, only one slot of the ring at [19] is reassigned
        // instead of re-laying out every slot.
        final int n2 = array[10] / array[4];
        if (n2 != array[18]) {
            int n3;
            int n4;
            // Moving back: the ring position steps back, wrapping to the last slot, and that slot
            // takes the new first line. Moving forward: the slot at the old position takes line n2
            // + [5] - 1, which has just come into view at the bottom, and the ring advances.
            if (n2 < array[18]) {
                n3 = n2;
                --array[19];
                if (array[19] < 0) {
                    array[19] = array[5] - 1;
                }
                n4 = array[19];
            } else {
                n4 = array[19];
                ++array[19];
                if (array[19] > array[5] - 1) {
                    array[19] = 0;
                }
                n3 = (short) (n2 + array[5] - 1);
            }
            // The slot table entry at [20] + slot now names that line's record.
            array[array[20] + n4] = n3;
            if (array[15] == 1) {
                // redraw the recycled line slot in the off-screen buffer
                final int n5 = n4 * array[4];
                final int[] array2 = new int[] { 0, n5, 0 + array[8] - array[6],
                        n5 + array[4] };
                g.setColor(array[12]);
                g.fillRect(array2[0], array2[1], array2[2] - array2[0],
                        array2[3] - array2[1]);
                // Line records are three ints each (start, end, width) from [21]; the line is
                // aligned by anchor [14] within the text width.
                int n6 = n3 * 3 + array[21];
                final int n7 = array[n6++];
                final int n8 = array[n6++];
                final int n9 = array[n6++];
                final Font font = makeFont(array[1]);
                final String substring = getString(array[0]).substring(n7, n8);
                g.setFont(font);
                g.setColor(array[13]);
                g.drawString(substring, 0
                        - alignOffsetX(array[8] - array[6] - n9,
                                array[14]) + 1, n5 + 1, 0);
            }
        }
        // Remembered so the next call reacts only to a change.
        array[18] = n2;
    }

    /**
     * Lays out a string into lines; the result holds the layout header,
     * the visible line slots from index 22 and (start, end, width) per line.
     */
    public static final int[] wrapText(int n, Font font, int[] array,
            int n2, int n3, int n4, boolean b, boolean b2) {
        final int n5 = array[2] - array[0];
        final int n6 = array[3] - array[1];
        int[] array2 = new int[171];
        array2[0] = n;
        array2[1] = encodeFont(font);
        array2[2] = 0;
        array2[3] = 0;
        // Font height is rounded up to a multiple of 4, adding a full 4 when it is already one: 14
        // gives 16 and 16 gives 20. The quarter steps in updateScroll are therefore whole pixels.
        array2[4] = font.getHeight() + (4 - font.getHeight() % 4);
        // Slots: the whole rows that fit in the viewport plus one, for a partly scrolled row; a 50
        // px view with 16 px lines gives 4.
        array2[5] = n6 / array2[4] + 1;
        // The shift halves the whole difference, so three 16 px rows give (176 - 48) >> 1 = 64,
        // centring the rows within 176 px.
        array2[7] = 176 - (array[3] - array[1]) / array2[4]
                * array2[4] >> 1;
        // [6] and [8] are the left and right edges and [9] the bottom of the whole rows. [10] and
        // [11] are the offset and its limit; [12] to [14] are the fill colour, text colour and
        // anchor. [15] is buffered mode, [16] page scrolling and [17] dirty. [18] and [19] are the
        // first visible line and the ring position.
        array2[6] = array[0];
        array2[8] = array[2];
        array2[9] = array2[7] + n6 / array2[4] * array2[4];
        array2[10] = 0;
        array2[11] = 0;
        array2[12] = n2;
        array2[13] = n3;
        array2[14] = n4;
        array2[15] = (b ? 1 : 0);
        array2[17] = 1;
        array2[16] = (b2 ? 1 : 0);
        array2[19] = 0;
        array2[18] = 0;
        array2[20] = 22;
        // The slot table starts at [20] = 22, with slot i showing line i at first.
        for (int i = 0; i < array2[5] + 1; ++i) {
            array2[array2[20] + i] = i;
        }
        // Line records start right after the slot table, three ints per line.
        array2[21] = 21 + array2[5] + 1;
        int n7 = array2[21];
        // Loop state: n8 is the line start, n9 the last break point, n10 the current char and n11
        // the width so far.
        int n8 = 0;
        int n9 = 0;
        int n10 = 0;
        int n11 = 0;
        String s = getString(array2[0]);
        while (n10 < s.length()) {
            // Grows before each char so that a whole three-int record always fits; the record area
            // doubles, so 171 entries become 321.
            if (n7 >= array2.length - 2) {
                final int[] array3 = array2;
                array2 = new int[21 + (array3.length - 21) * 2];
                System.arraycopy(array3, 0, array2, 0, array3.length);
            }
            final char char1 = s.charAt(n10);
            switch (char1) {
                // A newline ends the line without being included, and the next line starts after
                // it; a blank line gives a record whose start equals its end.
                case 10: {
                    array2[n7++] = n8;
                    array2[n7++] = n10;
                    array2[n7++] = n11;
                    ++array2[2];
                    array2[3] = Math.max(array2[3], n11);
                    n11 = 0;
                    n8 = (++n10);
                    n9 = n10;
                    continue;
                }
                case 32: {
                    // A space is a break point; breaking there leaves the space out of both lines.
                    n9 = n10;
                    break;
                }
            }
            final int n13 = n11 + font.charWidth(char1);
            // The char does not fit. With no break point since the line start, the line is cut
            // before this char; otherwise it is cut at the break point and scanning resumes there,
            // so later chars are measured again on the new line. The recorded width excludes this
            // char.
            if (n13 > n5) {
                array2[n7++] = n8;
                if (n9 == n8) {
                    array2[n7++] = n10;
                } else {
                    array2[n7++] = n9;
                    n10 = (s.charAt(n9) == ' ') ? n9 + 1 : n9;
                }
                array2[n7++] = n11;
                ++array2[2];
                array2[3] = Math.max(array2[3], n11);
                n11 = 0;
                n9 = (n8 = n10);
            } else {
                n11 = n13;
                if (++n10 != s.length()) {
                    switch (char1) {
                        default: {
                            continue;
                        }
                        // After these punctuation marks the break point moves past them, so a line
                        // may end right after a comma or hyphen.
                        case 33:
                        case 44:
                        case 45:
                        case 46:
                        case 58:
                        case 59:
                        case 63: {
                            n9 = n10;
                            continue;
                        }
                    }
                } else {
                    // Last char: the rest of the text becomes the final line.
                    array2[n7++] = n8;
                    array2[n7++] = n10;
                    array2[n7++] = n11;
                    ++array2[2];
                    array2[3] = Math.max(array2[3], n11);
                    n8 = n10;
                    n9 = n10;
                    break;
                }
            }
        }
        // Scroll limit: the height of all lines less that of slots minus one rows, never negative;
        // 10 lines of 16 px with 4 slots give 160 - 48 = 112.
        array2[11] = Math.max(0, array2[2] * array2[4] - (array2[5] - 1)
                * array2[4]);
        if (array2[15] == 1) {
            // In buffered mode every slot is painted into g once here, so later frames repaint
            // only recycled slots.
            drawTextLines(g, array2, 0);
        }
        return array2;
    }

    /**
     * Paints every slot of a layout, drawing image 10 first and then each line's text. In buffered
     * mode it draws at origin 0,0 following the slot table; otherwise it draws at the area's top
     * left, taking lines from [18] onward. In both modes rows are lifted by the part-line offset
     * [10] % [4].
     */
    public static final void drawTextLines(Graphics g, int[] array, int n) {
        final Font font = makeFont(array[1]);
        final int n2 = array[8] - array[6];
        final int n3 = (array[15] == 1) ? (array[4] * array[5])
                : (array[9] - array[7]);
        final int n4 = (array[15] == 1) ? 0 : array[6];
        final int n5 = (array[15] == 1) ? 0 : array[7];
        final int n6 = array[10] % array[4];
        final int[] makeRect = makeRect(n4, n5, n4 + n2, n5 + n3);
        setClipRect(g, makeRect);
        drawImageById(g, 10, 0, 0, 0, makeRect);
        for (int i = 0; i < array[5]; ++i) {
            int n8 = ((array[15] == 1) ? (array[array[20] + i] * 3)
                    : ((array[18] + i) * 3)) + array[21];
            final int n9 = array[n8++];
            final int n10 = array[n8++];
            final int n11 = array[n8++];
            final String substring = getString(array[0]).substring(n9, n10);
            // x aligns the line's own width inside the area by anchor [14]; y is centred or
            // bottom-aligned within its row the same way.
            final int n12 = n4 - alignOffsetX(n2 - n11, array[14]);
            final int n13 = n5 + i * array[4] - n6
                    + alignOffsetY(array[4], array[14]);
            makeRect(n12, n13, n12 + n2, n13 + array[4]);
            g.setFont(font);
            g.setColor(array[13]);
            g.drawString(substring, n12 + 1, n13 + 1, 0);
        }
    }

    /**
     * Same painting as drawTextLines but without image 10, so the text lands on whatever is
     * already drawn there.
     */
    public static final void drawTextLinesAlt(Graphics g, int[] array, int n) {
        final Font font = makeFont(array[1]);
        final int n2 = array[8] - array[6];
        final int n3 = (array[15] == 1) ? (array[4] * array[5])
                : (array[9] - array[7]);
        final int n4 = (array[15] == 1) ? 0 : array[6];
        final int n5 = (array[15] == 1) ? 0 : array[7];
        final int n6 = array[10] % array[4];
        final int[] makeRect = makeRect(n4, n5, n4 + n2, n5 + n3);
        setClipRect(g, makeRect);
        for (int i = 0; i < array[5]; ++i) {
            int n8 = ((array[15] == 1) ? (array[array[20] + i] * 3)
                    : ((array[18] + i) * 3)) + array[21];
            final int n9 = array[n8++];
            final int n10 = array[n8++];
            final int n11 = array[n8++];
            final String substring = getString(array[0]).substring(n9, n10);
            final int n12 = n4 - alignOffsetX(n2 - n11, array[14]);
            final int n13 = n5 + i * array[4] - n6
                    + alignOffsetY(array[4], array[14]);
            makeRect(n12, n13, n12 + n2, n13 + array[4]);
            g.setFont(font);
            g.setColor(array[13]);
            g.drawString(substring, n12 + 1, n13 + 1, 0);
        }
    }

    /**
     * Fills the area and then each row with colour [12] before drawing text, and places every line
     * at the caller's x, n, instead of aligning it.
     */
    public static final void drawHighlightedLines(Graphics g, int[] array,
            int n) {
        final Font font = makeFont(array[1]);
        final int n2 = array[8] - array[6];
        final int n3 = (array[15] == 1) ? (array[4] * array[5])
                : (array[9] - array[7]);
        final int n4 = (array[15] == 1) ? 0 : array[6];
        final int n5 = (array[15] == 1) ? 0 : array[7];
        final int n6 = array[10] % array[4];
        final int[] makeRect = makeRect(n4, n5, n4 + n2, n5 + n3);
        setClipRect(g, makeRect);
        g.setColor(array[12]);
        g.fillRect(makeRect[0], makeRect[1], makeRect[2] - makeRect[0],
                makeRect[3] - makeRect[1]);
        for (int i = 0; i < array[5]; ++i) {
            int n8 = ((array[15] == 1) ? (array[array[20] + i] * 3)
                    : ((array[18] + i) * 3)) + array[21];
            final int n9 = array[n8++];
            final int n10 = array[n8++];
            final int n11 = array[n8++];
            final String substring = getString(array[0]).substring(n9, n10);
            final int n12 = n4 - alignOffsetX(n2 - n11, array[14]);
            final int n13 = n5 + i * array[4] - n6
                    + alignOffsetY(array[4], array[14]);
            final int[] makeRect2 = makeRect(n12, n13, n12 + n2, n13
                    + array[4]);
            g.setColor(array[12]);
            g.fillRect(makeRect2[0], makeRect2[1], makeRect2[2] - makeRect2[0],
                    makeRect2[3] - makeRect2[1]);
            g.setFont(font);
            g.setColor(array[13]);
            g.drawString(substring, n, n13 + 1, 0);
        }
    }

    /**
     * Redraws a dirty layout and, if it can scroll, draws a bar to its right. In buffered mode the
     * off-screen ring is copied twice, the second copy one full ring height lower, so rows past
     * the ring's end still appear in order. The copies are lifted by the part-line offset plus the
     * ring position times the line height.
     */
    public static final void drawScrollBar(Graphics g, int[] array) {
        final int[] makeRect = makeRect(array[6] - 1, array[7] - 1,
                Math.min(array[8] + 1
                        + getSpriteWidth(0), Midlet.fullScreenBounds[2]),
                array[9] + 1);
        if (array[17] == 1) {
            if (array[15] == 1) {
                final int n = array[10] % array[4]
                        + array[19] * array[4];
                final int[] array2 = { array[6], array[7], array[8], array[9] };
                drawImageAligned(g, screenBuffer, array[6],
                        array[7] - n, 0, array2);
                drawImageAligned(g, screenBuffer, array[6],
                        array[7] + array[5] * array[4] - n, 0, array2);
            } else {
                drawTextLines(g, array, 0);
            }
            array[17] = 0;
        }
        if (array[11] > 0) {
            // The bar is as wide as sprite 0. The up arrow, sprite 0, shows while scrolled down,
            // and the down arrow, sprite 1, shows until the offset is within one of the limit.
            final short x = getSpriteWidth(0);
            final short y = getSpriteHeight(0);
            final int[] array3 = { array[8] + 1, array[7], array[8] + x,
                    array[9] };
            setClipRect(g, array3);
            drawImageById(g, 10, 0, 0, 0, array3);
            // The track excludes both arrows. The thumb is the track squared over font height
            // times line count, placed in proportion to offset over limit. With a 100 px track, 12
            // px font and 20 lines, the thumb is 41 px and sits 29 px down at half the limit.
            final int n2 = rectHeight(makeRect) - 2 * y - 4;
            final int n3 = n2 * n2
                    / (makeFont(array[1]).getHeight() * array[2]);
            final int n4 = (n2 - n3) * array[10] / array[11];
            g.setColor(46416);
            g.fillRect(array3[0], array3[1] + n4 + y + 1, x, n3);
            if (!GameScreen.paused) {
                blinkCounter = ((int) (currentMillis() / 100L) & 0x1);
            }
            if (array[10] > 0) {
                drawSprite(g, 0, array[8] + 1, array[7] + 1, 0,
                        Midlet.fullScreenBounds);
            }
            if (array[10] < array[11] - 1) {
                drawSprite(g, 1, array[8] + 1, array[9] - 1, 32,
                        Midlet.fullScreenBounds);
            }
        }
    }

    /**
     * Same dirty handling and bar arithmetic as drawScrollBar, but the only drawing is unbuffered
     * text through drawTextLinesAlt before the dirty flag is cleared.
     */
    public static final void updateScrollBar(Graphics g, int[] array) {
        final int[] makeRect = makeRect(array[6] - 1, array[7] - 1,
                Math.min(array[8] + 1
                        + getSpriteWidth(0), Midlet.fullScreenBounds[2]),
                array[9] + 1);
        if (array[17] == 1) {
            if (array[15] == 1) {
                final int n = array[10] % array[4]
                        + array[19] * array[4];
                final int[] array2 = { array[6], array[7], array[8], array[9] };
            } else {
                drawTextLinesAlt(g, array, 0);
            }
            array[17] = 0;
        }
        if (array[11] > 0) {
            final short x = getSpriteWidth(0);
            final short y = getSpriteHeight(0);
            final int[] array3 = { array[8] + 1, array[7], array[8] + x,
                    array[9] };
            final int n2 = rectHeight(makeRect) - 2 * y - 4;
            final int n3 = n2 * n2
                    / (makeFont(array[1]).getHeight() * array[2]);
            final int n4 = (n2 - n3) * array[10] / array[11];
            if (!GameScreen.paused) {
                blinkCounter = ((int) (currentMillis() / 100L) & 0x1);
            }
        }
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean enabled) {
        // Clears any pending focus delay before changing the flag.
        resetFocus();
        Screen.soundEnabled = enabled;
    }

    public static final void resetFocus() {
        if (focusDelay != -1) {
            focusDelay = -1;
        }
    }
}
