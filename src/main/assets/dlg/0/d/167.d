Window id=167 x=100 y=20 w=600 h=440 {
  PanelNode id=49 x=10 y=10 w=580 h=60 {
    BitmapItem id=1 x=0 y=0 w=96 h=28
    TextDlgItem id=104 x=0 y=32 w=200 h=24 text="读取中..." color=#A0A0A0
  }
  PanelNode id=55 x=10 y=76 w=580 h=290 {
    PanelNode id=10 x=0 y=0 w=580 h=34 visible=0 {
      TextDlgItem id=1 x=0 y=4 w=90 h=26 color=#FFFFFF
      LinkDlgItem id=2 x=92 y=4 w=80 h=26 color=#00BFFF
      TextDlgItem id=3 x=174 y=4 w=50 h=26 color=#FFFFFF
      TextDlgItem id=4 x=226 y=4 w=60 h=26 color=#FFFFFF
      TextDlgItem id=5 x=288 y=4 w=50 h=26 color=#FFFFFF
      TextDlgItem id=6 x=340 y=4 w=50 h=26 color=#FFFFFF
      TextDlgItem id=7 x=392 y=4 w=60 h=26 color=#FFFFFF
      TextDlgItem id=8 x=454 y=4 w=50 h=26 color=#FFD700
      BitmapItem id=9 x=510 y=2 w=66 h=30 text="加入"
    }
  }
  TextDlgItem id=105 x=200 y=372 w=200 h=24 text="读取中..." color=#A0A0A0 visible=0
  BitmapItem id=50 x=470 y=384 w=120 h=40 text="关闭"
}
