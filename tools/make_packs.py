#!/usr/bin/env python3
# make_packs.py: writes the resource packs src/main/resources/RP<n>.rp and dither.bin.
# Placeholder art (flat boxes), a 5x7 font, the strings and a short beep; the layouts follow
# shared/PACKS.md (logical 300x240 field). Python 3, standard library only.
import os, struct, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
u16, u32 = (lambda v: struct.pack('>H', v)), (lambda v: struct.pack('>I', v))

# --- encoders: pack, PNG, frame set, animation set
def compact(v):
    return bytes([v]) if v < 255 else b'\xff' + u16(v)

def signed(v):
    return struct.pack('>b', v) if -128 < v < 128 else b'\x80' + struct.pack('>h', v)

def pack(part, entries):
    items = [entries.get(i, b'') for i in range(max(entries) + 1)]
    items = [e if isinstance(e, tuple) else (e, 0) for e in items]
    data = b''.join(e for e, _ in items)
    head = b'\x01' + u16(len(items)) + b''.join(u32(len(e)) for e, _ in items)
    with open(os.path.join(RES, 'RP%d.rp' % part), 'wb') as f:
        f.write(head + bytes(fl for _, fl in items) + u32(len(data)) + data)

def png(w, h, pal, rows):
    def chunk(t, d):
        return u32(len(d)) + t + d + u32(zlib.crc32(t + d))
    raw = b''.join(b'\0' + bytes(r) for r in rows)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(bytes(c) for c in pal)) + chunk(b'tRNS', b'\0')
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def frameset(image, frames):
    data = b''.join(struct.pack('>h', f[i]) for i in range(10) for f in frames)
    return u16(image) + b'\0' + struct.pack('>h', len(data) + 4) + u16(0) + u16(len(frames)) + data

def animset(anims, groups, durs=(700,)):
    anims = [a or (0, []) for a in anims]
    keys = [g for _, ks in anims for g in ks]
    pieces = [p for ps, _ in groups for p in ps]
    boxes = [b for _, bs in groups for b in bs]
    out = b'\0' + u16(len(anims)) + b''.join(compact(len(ks)) for _, ks in anims)
    out += b''.join(signed(loop) for loop, _ in anims) + b'\0' * len(keys)
    out += b''.join(map(compact, keys)) + b'\0' * (2 * len(keys))
    out += u16(len(groups)) + b''.join(compact(len(ps)) for ps, _ in groups)
    out += b'\0' * ((len(pieces) + 3) // 4)
    for i, enc in enumerate((compact, signed, signed)):
        out += b''.join(enc(p[i]) for p in pieces)
    out += b''.join(compact(len(bs)) for _, bs in groups)
    for i, enc in enumerate((signed, signed, compact, compact, compact)):
        out += b''.join(enc(b[i]) for b in boxes)
    return out + u16(len(durs)) + b''.join(map(compact, durs))

# --- art: flat boxes with a lighter 1-pixel outline, packed in rows into one palette PNG per pack
ARTS = []

def rgb(c):
    return (c >> 16, c >> 8 & 255, c & 255)

def art(w, h, c):
    fill, line = rgb(c), tuple((v + 255) // 2 for v in rgb(c))
    ARTS.append((w, h, lambda x, y: line if x in (0, w - 1) or y in (0, h - 1) else fill))
    return len(ARTS) - 1, w, h

def sheet(arts):
    pal, place, x, y, rh = [(0, 0, 0)], [], 0, 0, 0
    for w, h, _ in arts:
        if x + w > 300:
            x, y, rh = 0, y + rh, 0
        place.append((x, y))
        x, rh = x + w, max(rh, h)
    rows = [bytearray(max(px + a[0] for (px, _), a in zip(place, arts))) for _ in range(y + rh)]
    for (px, py), (w, h, f) in zip(place, arts):
        for j in range(h):
            for i in range(w):
                c = f(i, j)
                if c is not None:
                    if c not in pal:
                        pal.append(c)
                    rows[py + j][px + i] = pal.index(c)
    frames = [[0, 0, px, py, w, h, 0, 0, w, h] for (px, py), (w, h, _) in zip(place, arts)]
    return png(len(rows[0]), len(rows), pal, rows), frames

def grp(a, dx, dy, boxes=None):
    return [(a[0], dx, dy)], ([(dx, dy, a[1], a[2], 0)] if boxes is None else boxes)

def static(g):
    return 0, [g]

def seq(d):
    return [d.get(i) for i in range(max(d) + 1)]

def art_pack(part, sets, img):
    global ARTS
    image, frames = sheet(ARTS)
    e = {img: image}
    for a, f, anims, groups in sets:
        e[a], e[f] = animset(anims, groups), frameset(img, frames)
    pack(part, e)
    ARTS = []

BG, PANEL, SLOT, SEL, BAR, GOLD = 0x182848, 0x283860, 0x384878, 0x966E1E, 0x202030, 0xC8AA3C
BTN, PRESS, OFF, ARROW, APRESS, CORNER = 0x1E6E3C, 0x144628, 0x505050, 0x963C28, 0x64281A, 0x464682
HUES = [0xDC3C3C, 0xE6963C, 0xD2C83C, 0x3CB43C, 0x3CB4B4, 0x3C78DC,
        0x7850DC, 0xC850B4, 0xA0A0A0, 0x8C643C, 0x64A064, 0x6496C8]

# --- 2: fonts 2048 (5x7, advance 6, line 9) and 2049 (the same scaled 2x)
FONT = bytes.fromhex(
    '000000000000005f00000007000700147f147f14242a7f2a12231308646236495522500005030000001c224100004122'
    '1c00082a1c2a0808083e080800503000000808080808006060000020100804023e5149453e00427f4000426151494621'
    '41454b311814127f1027454545393c4a49493001710905033649494936064949291e0036360000005636000000081422'
    '41141414141441221408000201510906324979413e7e1111117e7f494949363e414141227f4141221c7f494949417f09'
    '0909013e414151327f0808087f00417f41002040413f017f081422417f404040407f0204027f7f0408107f3e4141413e'
    '7f090909063e4151215e7f09192946464949493101017f01013f4040403f1f2040201f7f2018207f6314081463030478'
    '0403615149454300007f4141020408102041417f000004020102044040404040000102040020545454787f4844443838'
    '44444420384444487f3854545418087e090102081454543c7f0804047800447d40002040443d00007f10284400417f40'
    '007c041804787c0804047838444444387c14141408081414187c7c080404084854545420043f4440203c4040207c1c20'
    '40201c3c4030403c44281028440c5050503c4464544c44000836410000007f000000413608000804081008')
fonts = {}
for s in (1, 2):
    for i in range(95):
        ARTS.append((5 * s, 7 * s, lambda x, y, i=i, s=s:
                     (255, 255, 255) if FONT[i * 5 + x // s] >> (y // s) & 1 else None))
    image, frames = sheet(ARTS)
    for i, f in enumerate(frames):
        f[6], f[8], f[9] = 32 + i, 6 * s, {0: 9 * s, 1: 7 * s, 2: 6 * s}.get(i, 0)
    fonts[s - 1], fonts[s + 1] = frameset(s + 1, frames), image
    ARTS = []
pack(2, fonts)

# --- 4: splash picture 4097 (centred anchor); 5: background tile 5121
for part, (w, h, c), anchor in ((4, (200, 120, PANEL), -1), (5, (40, 40, 0x1C243C), 0)):
    art(w, h, c)
    image, frames = sheet(ARTS)
    frames[0][:2] = [w // 2 * anchor, h // 2 * anchor]
    pack(part, {0: image, 1: frameset(0, frames)})
    ARTS = []

# --- 6: 6144 background, coin bar, shop frame; 6145 upgrade (0..5) and stat (6..11) icons
bg, coin, hb, vb = art(300, 240, BG), art(120, 24, BAR), art(300, 4, GOLD), art(4, 232, GOLD)
icons = [art(40, 40, c) for c in HUES]
shop = [(hb[0], -150, -120), (hb[0], -150, 116), (vb[0], -150, -116), (vb[0], 146, -116)]
art_pack(6, [(0, 2, [static(0), static(1), static(2)],
              [grp(bg, -150, -120), grp(coin, -60, 0, [(-56, 3, 112, 18, 0)]), (shop, [])]),
             (1, 3, [static(i) for i in range(12)], [grp(a, 0, 0) for a in icons])], 4)

# --- 7: 7168 board slot icon (0) and selected (1); 7169 the board with its two icon areas
icon, sel, board = art(28, 28, SLOT), art(28, 28, SEL), art(300, 240, BG)
art_pack(7, [(0, 2, [static(0), static(1)], [grp(icon, 0, 0), grp(sel, 0, 0)]),
             (1, 3, [static(0)], [grp(board, -150, -120, [(-134, -58, 100, 60, 0), (6, -10, 100, 60, 1)])])], 4)

# --- 8: 8194 pickups: 0 nothing, 1..5 the kinds, 6 the special kind; each plays once
kinds = [art(16, 16, HUES[k]) for k in (0, 1, 3, 5, 7)] + [art(20, 20, GOLD)]
art_pack(8, [(2, 9, [None] + [(1, [k] * 3) for k in range(6)],
              [grp(a, -a[1] // 2, -a[2]) for a in kinds])], 0)

# --- 11: 11264 mode icons 0..4 at (0,0), difficulty icons 5..9 beside them at (28,0)
modes = [art(24, 24, HUES[k]) for k in range(5)]
levels = [art(24, 24, c) for c in (0xE6E6E6, 0xB4B4B4, 0x8C8C8C, 0x646464, 0x3C3C3C)]
art_pack(11, [(0, 1, [static(i) for i in range(10)],
               [grp(a, 0, 0) for a in modes] + [grp(a, 28, 0) for a in levels])], 2)

# --- 14: 14336 anim 5 the not-enough-coins popup, box 1 its text
popup = art(200, 48, 0x8C2828)
art_pack(14, [(0, 1, seq({5: static(0)}),
               [grp(popup, -100, -24, [(-100, -24, 200, 48, 0), (-92, -10, 184, 20, 1)])])], 2)

# --- 15: 15360 corner buttons 48x28: 1 menu and 13 back at (0,240); 3 shop, 5 ok, 11 back at (300,240)
corner, ok = art(48, 28, CORNER), art(48, 28, BTN)
art_pack(15, [(0, 1, seq({1: static(0), 3: static(1), 5: static(2), 11: static(1), 13: static(0)}),
               [grp(corner, 0, -28), grp(corner, -48, -28), grp(ok, -48, -28)])], 2)

# --- 18: 18432 carousel (2), slot (3), board bar (4) and its line (5), buttons 64x28, arrows 16x40
carousel, slot, bar, line = art(296, 148, PANEL), art(82, 92, SLOT), art(300, 48, BAR), art(300, 2, GOLD)
looks = [art(64, 28, BTN), art(64, 28, PRESS), art(16, 40, ARROW), art(16, 40, APRESS), art(16, 28, OFF)]
art_pack(18, [(0, 1, seq({2: static(0), 3: static(1), 4: static(2), 5: static(3), 10: static(4),
                          11: static(5), 12: static(4), 13: static(5), 14: static(4), 15: static(5),
                          16: static(6), 17: static(7), 18: static(6), 19: static(7), 20: static(8)}),
               [grp(carousel, -148, -72, [(-145, -38, 16, 40, 1), (129, -38, 16, 40, 2), (-126, -64, 82, 92, 3),
                                          (-41, -64, 82, 92, 4), (44, -64, 82, 92, 5), (-32, 42, 64, 28, 6)]),
                grp(slot, 0, 0, [(0, 0, 82, 92, 0), (2, 50, 78, 14, 4), (2, 68, 78, 14, 5),
                                 (21, 6, 40, 40, 6), (2, 68, 39, 14, 7), (2, 38, 78, 16, 8)]),
                grp(bar, -150, 0, [(58, 10, 64, 28, 0), (-146, 4, 16, 40, 1), (130, 4, 16, 40, 2),
                                   (58, 10, 64, 28, 3), (-66, 4, 122, 18, 4), (-66, 24, 122, 18, 5),
                                   (-122, 12, 52, 24, 6)]),
                grp(line, -150, 48, [])] + [grp(a, 0, 0) for a in looks])], 2)

# --- 19: 19456 text panels (groups): 0 large 240x184, 1 small 200x90; art pre-rotated (drawn unrotated)
big, small = art(184, 240, PANEL), art(90, 200, PANEL)
art_pack(19, [(0, 1, [static(0), static(1)],
               [grp(big, -92, -120, [(-112, -86, 224, 16, 0), (-112, -66, 224, 144, 1)]),
                grp(small, -45, -100, [(-92, -39, 184, 16, 0), (-92, -19, 184, 56, 1)])])], 2)

# --- 20..22: worlds 0..2: anim set 0 the ground tile 80x60, anim set 1 objects 0..4 on the ground line
for part, ground, tint in ((20, 0x465A28, 0), (21, 0x3C4664, 0x281400), (22, 0x8C7846, 0x001428)):
    tile = art(80, 60, ground)
    things = [(10, art(16, 20, 0x8C643C + tint)), (30, art(12, 28, 0x648C3C + tint)),
              (50, art(20, 12, 0x787878 + tint)), (20, art(14, 16, 0xA05A5A + tint)),
              (40, art(24, 24, 0x5A6EA0 + tint))]
    art_pack(part, [(0, 2, [static(0)], [grp(tile, 0, 0)]),
                    (1, 3, [static(i) for i in range(5)], [grp(a, x, -a[2]) for x, a in things])], 4)

# --- 17: strings (u16 count, then writeUTF each; id = position)
TEXT = {
    42: 'Starting...', 46: 'Collect', 47: 'pickups', 48: 'Survive', 49: 'Time', 50: 'Score',
    51: 'Free run', 52: 'No goal', 57: 'Collect run', 58: 'Score run', 59: 'Time run',
    60: 'Special run', 61: 'More', 65: 'Not enough coins', 70: 'Loading...', 71: 'Challenges',
    72: 'Options', 73: 'Help', 74: 'Rules', 75: 'Statistics', 76: 'Mentor', 77: 'Continue',
    78: 'Quit', 79: 'Goal reached!', 80: 'Game over', 81: 'Points', 82: 'Coins', 83: 'Sound on',
    84: 'Sound off', 85: 'Reset progress', 89: 'Level', 90: 'First stat', 91: 'Second stat',
    92: 'Third stat', 93: 'Experience', 94: 'Upgrades', 95: 'Goal', 96: 'Paused',
    86: 'Use the arrow keys to move and to choose between the items on the screen. Press Enter '
        'or 5 to select the item you have chosen. The left soft key goes back to the screen '
        'before, or opens the menu. The right soft key is the second action: on the challenge '
        'board it opens the shop, and in the shop it switches between upgrades and stats. '
        'You can also tap the buttons and arrows on the screen: a tap works just like the key. '
        'On the challenge board, choose one of the five challenges with left and right, read '
        'its goal in the bar at the top, and press Enter to start the run. In a long text like '
        'this one, press up and down to scroll the lines.',
    87: 'Run along the ground with the left and right keys. Pickups appear on the ground ahead '
        'of you: run into them to catch them before they are gone. Each kind of pickup raises '
        'one of your stats, and the special kind raises all of them at once. Every challenge '
        'has a goal: collect enough pickups, score enough points, survive until the time is up, '
        'or catch enough special pickups. Reach the goal before the time runs out. At the end '
        'of a run your points become coins for the shop and experience for your level.',
    88: 'Spend your coins in the shop on upgrades and stats: better stats make every run easier. '
        'Pick challenges that match your level, and try harder ones as you grow. Every 1000 '
        'points of experience raise one of your stats, so keep running!',
}
texts = [TEXT.get(i, '').encode('ascii') for i in range(max(TEXT) + 1)]
pack(17, {0: u16(len(texts)) + b''.join(u16(len(t)) + t for t in texts)})

# --- 23: a 0.1 s 800 Hz beep, 8 kHz 8-bit mono WAV (flag 1 = audio/x-wav)
pcm = bytes(128 + (40 if i // 5 % 2 else -40) for i in range(800))
wav = (b'RIFF' + struct.pack('<I', 36 + len(pcm)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
       + b'data' + struct.pack('<I', len(pcm)) + pcm)
pack(23, {0: (wav, 1)})

# --- dither.bin: 8x8 Bayer matrix, values 0..63 times 4, row-major (index x + 8 * y)
def bayer(x, y):
    return sum(((x ^ y) >> i & 1) << (5 - 2 * i) | (y >> i & 1) << (4 - 2 * i) for i in range(3))

with open(os.path.join(RES, 'dither.bin'), 'wb') as f:
    f.write(bytes(4 * bayer(x, y) for y in range(8) for x in range(8)))
