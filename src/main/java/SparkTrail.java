/*
 * Animates a burst of 15 particles that rise from a random point and then fall under gravity,
 * leaving coloured dots behind them. The constructor leaves finished true and length zero, so draw
 * does nothing until setup allocates the arrays and picks the start point, velocities and a base
 * colour. Each draw call advances the per-step colour trail, then plots every particle along the
 * last lag steps. The current head step of each particle uses a sprite frame instead of a dot. The
 * burst finishes lag steps after the trail reaches length.
 */
import javax.microedition.lcdui.Graphics;

public final class SparkTrail {
  boolean finished = true;
  int     spread;
  int     count;
  int     length;
  int     type;
  int     frame;
  private int             baseX;
  private int             baseY;
  private int[]           velX;
  private int[]           velY;
  private int             red;
  private int             green;
  private int             blue;
  private int             step;
  byte[][]                trail;
  static int[]            palette = { 0x5C0A0A, 0x2D23, 0x1837, 0xF0F45, 0x420C42 };
  boolean small;
  int                     lag = 6;
  
  /**
   * Clamps p_blend to 0..p_maxBlend and moves each channel linearly toward the new colour, with
   * full alpha added. For example, red 200 blended toward 0 at 3 of 4 gives 200 + (0 - 200) * 3 /
   * 4 = 50.
   */
  static final int blend(int p_color, int p_newColor, int p_blend, int p_maxBlend) {
    if (p_blend < 0) p_blend = 0;
    
    if (p_blend > p_maxBlend) p_blend = p_maxBlend;
    
    int a0_r = p_color >> 16 & 0xff;
    int a0_g = p_color >> 8 & 0xff;
    int a0_b = p_color & 0xff;
    
    int a1_r = p_newColor >> 16 & 0xff;
    int a1_g = p_newColor >> 8 & 0xff;
    int a1_b = p_newColor & 0xff;
    
    a0_r += (a1_r - a0_r) * p_blend / p_maxBlend;
    a0_b += (a1_b - a0_b) * p_blend / p_maxBlend;
    a0_g += (a1_g - a0_g) * p_blend / p_maxBlend;
    
    return 0xff000000 + (a0_r << 16) + (a0_g << 8) + a0_b;
  }
  
  public SparkTrail(int p_type, int p_frame) {
    type = p_type;
    frame = p_frame;
  }
  
  public final void setup(int p_spread, int p_length, boolean p_small) {
    spread = p_spread;
    count = 15;
    length = p_length;
    small = p_small;
    velX = new int[count];
    velY = new int[count];
    trail = new byte[length][3];
    // Each base channel starts in 128..255.
    red = (GameScreen.random.nextInt() & 0x7fffffff) % 128 + 128;
    green = (GameScreen.random.nextInt() & 0x7fffffff) % 128 + 128;
    blue = (GameScreen.random.nextInt() & 0x7fffffff) % 128 + 128;
    // type selects the screen quadrant the burst starts in
    switch (type) {
        case 0:
          // For type 0 this yields x in 41..88 and y in 28..60; the other types shift x by 47 or y
          // by 32.
          baseX = 30 + (GameScreen.random.nextInt() & 0x7fffffff) % 48 + 11;
          baseY = 10 + (GameScreen.random.nextInt() & 0x7fffffff) % 33 + 18;
          break;
        case 1:
          baseX = 77 + (GameScreen.random.nextInt() & 0x7fffffff) % 48 + 11;
          baseY = 10 + (GameScreen.random.nextInt() & 0x7fffffff) % 33 + 18;
          break;
        case 2:
          baseX = 30 + (GameScreen.random.nextInt() & 0x7fffffff) % 48 + 11;
          baseY = 42 + (GameScreen.random.nextInt() & 0x7fffffff) % 33 + 18;
          break;
        case 3:
          baseX = 77 + (GameScreen.random.nextInt() & 0x7fffffff) % 48 + 11;
          baseY = 42 + (GameScreen.random.nextInt() & 0x7fffffff) % 33 + 18;
          break;
    }
    for (int i = 0; i < count; i++) {
      // With spread 10, velX is -5..5; with spread 16, velY is (0..112 >> 3) - 2, so -2..12,
      // mostly upward because draw subtracts it from y.
      velX[i] = (GameScreen.random.nextInt() & 0x7fffffff) % (spread + 1) - (spread >> 1);
      velY[i] = ((GameScreen.random.nextInt() & 0x7fffffff) % (spread * 7 + 1) >> 3) - (spread >> 3);
    }
    step = 0;
    finished = false;
  }
  
  /**
   * Takes one step per call while step is below 16, two while it is below 32, and so on. Each
   * channel takes a random walk of up to ±32, and a move is rejected if it would leave 0..255.
   */
  final void advance() {
    if (!finished) {
      // the trail grows faster the longer it has been running
      for (int i = 0; i <= step >> 4; i++) {
        step++;
        if (step >= length) break;
        int tempRed;
        if ((tempRed = (GameScreen.random.nextInt() & 0x7fffffff) % 65 - 32 + red) >= 0
            && tempRed < 256) red = tempRed;
        int tempGreen;
        if ((tempGreen = (GameScreen.random.nextInt() & 0x7fffffff) % 65 - 32 + green) >= 0
            && tempGreen < 256) green = tempGreen;
        int tempBlue;
        if ((tempBlue = (GameScreen.random.nextInt() & 0x7fffffff) % 65 - 32 + blue) >= 0
            && tempBlue < 256) blue = tempBlue;
        trail[step][0] = (byte) red;
        trail[step][1] = (byte) green;
        trail[step][2] = (byte) blue;
      }
      if (step >= length + lag) {
        finished = true;
      }
    }
  }
  
  final void draw(Graphics p_graphics) {
    if (length == 0) return;
    // The window is computed before advance runs, so it shows the previous step's state.
    int first = step - lag;
    int last = step;
    if (first < 0) first = 0;
    if (last >= length) last = length - 1;
    advance();
    if (!finished) {
      for (int t = first; t <= last; t++) {
        // downward displacement from gravity
        int drop = 600 * t * t >> 12;
        for (int n = 0; n < count; n++) {
          // Velocities are in 1/64 pixel per step.
          int x = baseX + (velX[n] * t >> 6);
          int y = baseY - ((velY[n] * t >> 6) - drop);
          if (t != last) {
            int color = ((trail[t][0] & 0xff) << 16) + ((trail[t][1] & 0xff) << 8)
                     + (trail[t][2] & 0xff);
            // Steps past the halfway mark fade toward palette[0] in proportion to t / length.
            if (t > length >> 1) color = blend(color, palette[0], t, length);
            p_graphics.setColor(color);
            if (t > 10 || small) {
              p_graphics.fillRect(x, y, 2, 2);
            } else {
              p_graphics.fillRect(x, y, 1, 1);
            }
          } else {
            GameScreen.screenSprites[1].drawAnimation(p_graphics, frame, x, y, 0, 0, 0);
          }
        }
      }
    }
  }
}
