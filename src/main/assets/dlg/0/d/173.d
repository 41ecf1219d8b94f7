Window id=173 x=150 y=60 w=500 h=320 {
  PanelNode id=2 x=10 y=10 w=235 h=240 {
    TextDlgItem id=20 x=0 y=0 w=110 h=26
    TextDlgItem id=21 x=120 y=0 w=110 h=26
    TextDlgItem id=22 x=0 y=30 w=110 h=26
    TextDlgItem id=23 x=120 y=30 w=110 h=26
    TextDlgItem id=24 x=0 y=60 w=110 h=26
    TextDlgItem id=25 x=120 y=60 w=110 h=26
    TextDlgItem id=26 x=0 y=90 w=110 h=26
    TextDlgItem id=27 x=120 y=90 w=110 h=26
    TextDlgItem id=28 x=0 y=120 w=110 h=26
    TextDlgItem id=29 x=120 y=120 w=110 h=26
    TextDlgItem id=30 x=0 y=150 w=110 h=26
    TextDlgItem id=31 x=120 y=150 w=110 h=26
  }
  PanelNode id=1 x=255 y=10 w=235 h=240 {
    TextDlgItem id=20 x=0 y=0 w=110 h=26 color=#7CFC00
    TextDlgItem id=21 x=120 y=0 w=110 h=26 color=#7CFC00
    TextDlgItem id=22 x=0 y=30 w=110 h=26 color=#7CFC00
    TextDlgItem id=23 x=120 y=30 w=110 h=26 color=#7CFC00
    TextDlgItem id=24 x=0 y=60 w=110 h=26 color=#7CFC00
    TextDlgItem id=25 x=120 y=60 w=110 h=26 color=#7CFC00
    TextDlgItem id=26 x=0 y=90 w=110 h=26 color=#7CFC00
    TextDlgItem id=27 x=120 y=90 w=110 h=26 color=#7CFC00
    TextDlgItem id=28 x=0 y=120 w=110 h=26 color=#7CFC00
    TextDlgItem id=29 x=120 y=120 w=110 h=26 color=#7CFC00
    TextDlgItem id=30 x=0 y=150 w=110 h=26 color=#7CFC00
    TextDlgItem id=31 x=120 y=150 w=110 h=26 color=#7CFC00
  }
  BitmapItem id=121 x=20 y=262 w=140 h=44 text="替换"
  BitmapItem id=120 x=180 y=262 w=140 h=44 text="保留"
  BitmapItem id=110 x=340 y=262 w=140 h=44 text="关闭"
}
