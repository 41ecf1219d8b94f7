Window id=106 x=140 y=30 w=520 h=420 {
  PanelNode id=124 x=10 y=10 w=500 h=50 {
    ActionHandler3 id=111 x=0 y=0 w=40 h=40
    ActionHandler3 id=112 x=45 y=0 w=40 h=40
    ActionHandler3 id=113 x=90 y=0 w=40 h=40
    ActionHandler3 id=114 x=135 y=0 w=40 h=40
    ActionHandler3 id=115 x=260 y=0 w=40 h=40
    ActionHandler3 id=116 x=305 y=0 w=40 h=40
    ActionHandler3 id=117 x=350 y=0 w=40 h=40
    ActionHandler3 id=118 x=395 y=0 w=40 h=40
  }
  PanelNode id=123 x=10 y=66 w=500 h=280 {
    TextDlgItem id=51 x=0 y=0 w=110 h=30
    TextDlgItem id=52 x=115 y=0 w=120 h=30
    TextDlgItem id=31 x=260 y=0 w=110 h=30 color=#7CFC00
    TextDlgItem id=32 x=375 y=0 w=120 h=30 color=#7CFC00
    TextDlgItem id=53 x=0 y=34 w=110 h=30
    TextDlgItem id=54 x=115 y=34 w=120 h=30
    TextDlgItem id=33 x=260 y=34 w=110 h=30 color=#7CFC00
    TextDlgItem id=34 x=375 y=34 w=120 h=30 color=#7CFC00
    TextDlgItem id=55 x=0 y=68 w=110 h=30
    TextDlgItem id=56 x=115 y=68 w=120 h=30
    TextDlgItem id=35 x=260 y=68 w=110 h=30 color=#7CFC00
    TextDlgItem id=36 x=375 y=68 w=120 h=30 color=#7CFC00
    TextDlgItem id=57 x=0 y=102 w=110 h=30
    TextDlgItem id=58 x=115 y=102 w=120 h=30
    TextDlgItem id=37 x=260 y=102 w=110 h=30 color=#7CFC00
    TextDlgItem id=38 x=375 y=102 w=120 h=30 color=#7CFC00
    TextDlgItem id=59 x=0 y=136 w=110 h=30
    TextDlgItem id=60 x=115 y=136 w=120 h=30
    TextDlgItem id=39 x=260 y=136 w=110 h=30 color=#7CFC00
    TextDlgItem id=40 x=375 y=136 w=120 h=30 color=#7CFC00
    TextDlgItem id=61 x=0 y=170 w=110 h=30
    TextDlgItem id=62 x=115 y=170 w=120 h=30
    TextDlgItem id=41 x=260 y=170 w=110 h=30 color=#7CFC00
    TextDlgItem id=42 x=375 y=170 w=120 h=30 color=#7CFC00
    TextDlgItem id=63 x=0 y=204 w=110 h=30
    TextDlgItem id=64 x=115 y=204 w=120 h=30
    TextDlgItem id=43 x=260 y=204 w=110 h=30 color=#7CFC00
    TextDlgItem id=44 x=375 y=204 w=120 h=30 color=#7CFC00
    TextDlgItem id=65 x=0 y=238 w=110 h=30
    TextDlgItem id=66 x=115 y=238 w=120 h=30
    TextDlgItem id=45 x=260 y=238 w=110 h=30 color=#7CFC00
    TextDlgItem id=46 x=375 y=238 w=120 h=30 color=#7CFC00
  }
  BitmapItem id=121 x=20 y=360 w=150 h=46 text="替换"
  BitmapItem id=120 x=185 y=360 w=150 h=46 text="保留"
  BitmapItem id=110 x=350 y=360 w=150 h=46 text="关闭"
}
