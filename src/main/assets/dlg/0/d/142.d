Window id=142 x=100 y=20 w=600 h=440 flags=128 {
  TabDialog id=81 x=0 y=0 w=600 h=390 spans=200,200,200 {
    Window id=1 x=0 y=30 w=600 h=360 text="家族信息" {
      ActionHandler3 id=30 x=430 y=10 w=160 h=30 text="未加入家族"
      TextDlgItem id=1 x=10 y=10 w=200 h=26 color=#FFD700
      TextDlgItem id=16 x=220 y=10 w=200 h=26 color=#FFD700
      TextDlgItem id=2 x=10 y=40 w=90 h=24
      TextDlgItem id=3 x=110 y=40 w=90 h=24
      TextDlgItem id=4 x=210 y=40 w=90 h=24
      TextDlgItem id=5 x=10 y=70 w=90 h=24 color=#C0C0C0
      TextDlgItem id=6 x=110 y=70 w=90 h=24 color=#C0C0C0
      TextDlgItem id=7 x=210 y=70 w=90 h=24 color=#C0C0C0
      TextDlgItem id=8 x=310 y=70 w=90 h=24 color=#C0C0C0
      TextDlgItem id=9 x=410 y=70 w=90 h=24 color=#C0C0C0
      TextDlgItem id=10 x=10 y=100 w=90 h=24 color=#C0C0C0
      TextDlgItem id=11 x=110 y=100 w=90 h=24 color=#C0C0C0
      TextDlgItem id=12 x=210 y=100 w=290 h=24 color=#C0C0C0
      LinkDlgItem id=17 x=10 y=130 w=580 h=24 color=#00BFFF
      TextBox id=13 x=10 y=160 w=580 h=130 mode=17
      BitmapItem id=14 x=20 y=305 w=160 h=44 text="发布公告" visible=0
      BitmapItem id=15 x=220 y=305 w=160 h=44 text="退出家族" visible=0
      BitmapItem id=22 x=420 y=305 w=160 h=44 text="创建家族" visible=0
    }
    Window id=2 x=0 y=30 w=600 h=360 text="家族成员" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        PanelNode id=2 x=0 y=0 w=600 h=40 background=#40304050 {
          ActionHandler3 id=1 x=5 y=4 w=32 h=32
          TextDlgItem id=2 x=45 y=8 w=80 h=24 text="等级" color=#FFFFFF
          TextDlgItem id=3 x=135 y=8 w=100 h=24 text="职位" color=#FFFFFF
          TextDlgItem id=4 x=245 y=8 w=100 h=24 text="贡献" color=#FFFFFF
          TextDlgItem id=5 x=355 y=8 w=230 h=24 text="名字" color=#FFFFFF
        }
      }
    }
    Window id=3 x=0 y=30 w=600 h=360 text="家族记录" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        PanelNode id=2 x=0 y=0 w=600 h=40 background=#40304050 {
          TextDlgItem id=1 x=5 y=8 w=170 h=24 text="时间" color=#C0C0C0
          TextDlgItem id=2 x=180 y=8 w=360 h=24 text="记录" color=#FFFFFF
          LinkDlgItem id=3 x=545 y=8 w=50 h=24 text="..." color=#00BFFF
        }
      }
    }
  }
  ActionHandler3 id=104 x=250 y=400 w=100 h=30 text="加载中..." visible=0
  BitmapItem id=50 x=440 y=392 w=150 h=44 text="关闭"
}
