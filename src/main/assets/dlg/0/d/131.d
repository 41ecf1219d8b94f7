Window id=131 x=20 y=10 w=760 h=460 {
  TextDlgItem id=3 x=10 y=8 w=120 h=24 color=#FFD700
  TextDlgItem id=4 x=140 y=8 w=120 h=24 color=#FF8000
  BitmapItem id=20 x=520 y=4 w=100 h=36 text="求购"
  BitmapItem id=50 x=640 y=4 w=100 h=36 text="关闭"
  PanelNode id=10 x=10 y=44 w=480 h=180 {
    TextDlgItem id=11 x=400 y=0 w=70 h=24 color=#C0C0C0
    ActionHandler3 id=12 x=120 y=70 w=240 h=30 text="正在获取数据..."
    PanelNode id=13 x=0 y=28 w=480 h=150 {
      PanelNode id=30 x=0 y=0 w=480 h=48 {
        ActionHandler3 id=31 x=2 y=2 w=44 h=44
        LinkDlgItem id=32 x=50 y=12 w=110 h=24
        TextDlgItem id=33 x=165 y=12 w=40 h=24 color=#C0C0C0
        TextDlgItem id=34 x=210 y=12 w=80 h=24 color=#C0C0C0
        BitmapItem id=35 x=295 y=12 w=24 h=24 text="锭"
        TextDlgItem id=36 x=322 y=12 w=70 h=24 color=#FFD700
        BitmapItem id=37 x=400 y=6 w=76 h=36 text="下架"
      }
    }
  }
  PanelNode id=14 x=10 y=230 w=480 h=220 {
    TextDlgItem id=15 x=400 y=0 w=70 h=24 color=#C0C0C0
    ActionHandler3 id=16 x=120 y=90 w=240 h=30 text="正在获取数据..."
    PanelNode id=17 x=0 y=28 w=480 h=190 {
      PanelNode id=39 x=0 y=0 w=480 h=48 {
        ActionHandler3 id=40 x=2 y=2 w=44 h=44
        LinkDlgItem id=41 x=50 y=12 w=90 h=24
        TextDlgItem id=42 x=142 y=12 w=30 h=24 color=#C0C0C0
        LinkDlgItem id=43 x=176 y=12 w=90 h=24 color=#00BFFF
        TextDlgItem id=44 x=270 y=12 w=60 h=24 color=#C0C0C0
        BitmapItem id=45 x=332 y=12 w=20 h=24 text="锭"
        TextDlgItem id=46 x=355 y=12 w=55 h=24 color=#FFD700
        BitmapItem id=47 x=412 y=6 w=64 h=36 text="购买"
      }
    }
  }
  ListDialogItem id=18 x=500 y=44 w=250 h=200 column=5
  ListDialogItem id=19 x=500 y=250 w=250 h=200 column=5
}
