Window id=176 x=40 y=10 w=720 h=460 {
  BitmapItem id=1 x=10 y=6 w=200 h=28
  ActionHandler3 id=31 x=230 y=6 w=90 h=28
  ActionHandler3 id=32 x=330 y=6 w=90 h=28
  TextDlgItem id=33 x=430 y=6 w=280 h=28 color=#80FF80 visible=0
  PanelNode id=41 x=10 y=40 w=340 h=110 {
    ActionHandler3 id=10 x=0 y=0 w=109 h=40
    ActionHandler3 id=13 x=0 y=42 w=109 h=20
    BitmapItem id=20 x=0 y=64 w=109 h=20
    TextDlgItem id=60 x=0 y=86 w=109 h=20 color=#FFFFFF
    ActionHandler3 id=11 x=113 y=0 w=109 h=40
    ActionHandler3 id=14 x=113 y=42 w=109 h=20
    BitmapItem id=21 x=113 y=64 w=109 h=20
    TextDlgItem id=61 x=113 y=86 w=109 h=20 color=#FFFFFF
    ActionHandler3 id=12 x=226 y=0 w=109 h=40
    ActionHandler3 id=15 x=226 y=42 w=109 h=20
    BitmapItem id=22 x=226 y=64 w=109 h=20
    TextDlgItem id=62 x=226 y=86 w=109 h=20 color=#FFFFFF
  }
  PanelNode id=42 x=10 y=40 w=340 h=110 {
    ActionHandler3 id=10 x=0 y=0 w=64 h=40
    ActionHandler3 id=15 x=0 y=42 w=64 h=20
    BitmapItem id=20 x=0 y=64 w=64 h=20
    TextDlgItem id=60 x=0 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=11 x=68 y=0 w=64 h=40
    ActionHandler3 id=16 x=68 y=42 w=64 h=20
    BitmapItem id=21 x=68 y=64 w=64 h=20
    TextDlgItem id=61 x=68 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=12 x=136 y=0 w=64 h=40
    ActionHandler3 id=17 x=136 y=42 w=64 h=20
    BitmapItem id=22 x=136 y=64 w=64 h=20
    TextDlgItem id=62 x=136 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=13 x=204 y=0 w=64 h=40
    ActionHandler3 id=18 x=204 y=42 w=64 h=20
    BitmapItem id=23 x=204 y=64 w=64 h=20
    TextDlgItem id=63 x=204 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=14 x=272 y=0 w=64 h=40
    ActionHandler3 id=19 x=272 y=42 w=64 h=20
    BitmapItem id=24 x=272 y=64 w=64 h=20
    TextDlgItem id=64 x=272 y=86 w=64 h=20 color=#FFFFFF
  }
  PanelNode id=43 x=370 y=40 w=340 h=110 {
    ActionHandler3 id=10 x=0 y=0 w=109 h=40
    BitmapItem id=20 x=0 y=64 w=109 h=20
    TextDlgItem id=60 x=0 y=86 w=109 h=20 color=#FFFFFF
    ActionHandler3 id=11 x=113 y=0 w=109 h=40
    BitmapItem id=21 x=113 y=64 w=109 h=20
    TextDlgItem id=61 x=113 y=86 w=109 h=20 color=#FFFFFF
    ActionHandler3 id=12 x=226 y=0 w=109 h=40
    BitmapItem id=22 x=226 y=64 w=109 h=20
    TextDlgItem id=62 x=226 y=86 w=109 h=20 color=#FFFFFF
  }
  PanelNode id=44 x=370 y=40 w=340 h=110 {
    ActionHandler3 id=10 x=0 y=0 w=64 h=40
    BitmapItem id=20 x=0 y=64 w=64 h=20
    TextDlgItem id=60 x=0 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=11 x=68 y=0 w=64 h=40
    BitmapItem id=21 x=68 y=64 w=64 h=20
    TextDlgItem id=61 x=68 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=12 x=136 y=0 w=64 h=40
    BitmapItem id=22 x=136 y=64 w=64 h=20
    TextDlgItem id=62 x=136 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=13 x=204 y=0 w=64 h=40
    BitmapItem id=23 x=204 y=64 w=64 h=20
    TextDlgItem id=63 x=204 y=86 w=64 h=20 color=#FFFFFF
    ActionHandler3 id=14 x=272 y=0 w=64 h=40
    BitmapItem id=24 x=272 y=64 w=64 h=20
    TextDlgItem id=64 x=272 y=86 w=64 h=20 color=#FFFFFF
  }
  PanelNode id=40 x=10 y=160 w=500 h=100 {
    ActionHandler3 id=70 x=0 y=0 w=90 h=44
    ActionHandler3 id=71 x=98 y=0 w=90 h=44
    ActionHandler3 id=72 x=196 y=0 w=90 h=44
    ActionHandler3 id=73 x=294 y=0 w=90 h=44
    ActionHandler3 id=74 x=392 y=0 w=90 h=44
    ActionHandler3 id=75 x=0 y=50 w=90 h=44
    ActionHandler3 id=76 x=98 y=50 w=90 h=44
    ActionHandler3 id=77 x=196 y=50 w=90 h=44
    ActionHandler3 id=78 x=294 y=50 w=90 h=44
    ActionHandler3 id=79 x=392 y=50 w=90 h=44
  }
  ActionHandler3 id=50 x=530 y=160 w=180 h=100
  ActionHandler3 id=60 x=10 y=270 w=80 h=44
  ActionHandler3 id=61 x=100 y=270 w=80 h=44
  ActionHandler3 id=62 x=190 y=270 w=80 h=44
  ActionHandler3 id=63 x=280 y=270 w=80 h=44
  BitmapItem id=90 x=10 y=330 w=200 h=28 visible=0
  BitmapItem id=30 x=400 y=400 w=140 h=44 text="进入"
  BitmapItem id=38 x=560 y=400 w=140 h=44 text="放弃"
}
